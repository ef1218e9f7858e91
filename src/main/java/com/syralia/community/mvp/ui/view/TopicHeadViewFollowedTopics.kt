/*
 * Shows the user's followed topics as a vertical list under a title bar. It starts hidden and
 * becomes visible only when setData receives a non-empty list, which is handed to
 * FollowedTopicAdapter. Tapping the title opens the full followed-topic screen, and tapping a row
 * opens that topic's detail using the id at the tapped adapter position.
 */
package com.syralia.community.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syralia.community.R
import com.syralia.community.bean.response.TopicFollowed
import com.syralia.community.mvp.ui.adapter.FollowedTopicAdapter
import com.syralia.router.navigation.RouteNavigator

/**
 * 我关注的话题
 */
class TopicHeadViewFollowedTopics @JvmOverloads constructor(
        private val context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    //数据
    private val dataRecyclerView by lazy { findViewById<RecyclerView>(R.id.dataRecyclerView) }
    //标题栏
    private val titleAreaRl by lazy { findViewById<RelativeLayout>(R.id.titleAreaRl) }
    //Adapter
    private val mAdapter by lazy { FollowedTopicAdapter() }

    init {
        // Inflation must come first, because the RecyclerView and title bar are found lazily by id
        // inside this layout.
        inflate(context, R.layout.community_topichead_followed_topic, this)

        //默认不显示
        visibility = View.GONE

        //设置RecyclerView
        dataRecyclerView.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = mAdapter
        }

        //跳转到我关注的话题
        titleAreaRl.setOnClickListener {
            //更多
            RouteNavigator.openMyFollowedTopic()
        }

        //点击Item
        mAdapter.setOnItemClickListener { _, _, position ->
            //打开话题详情
            RouteNavigator.openTopicDetail(mAdapter.data[position].id)
        }
    }

    /**
     * An empty list is ignored, so visibility and the adapter's old data stay as they were; this
     * method never hides the view again once it has been shown.
     */
    fun setData(datas: MutableList<TopicFollowed>) {
        //有数据才进行渲染
        if (datas.isNotEmpty()) {
            //显示
            visibility = View.VISIBLE
            //设置数据
            mAdapter.setNewData(datas)
        }
    }
}
