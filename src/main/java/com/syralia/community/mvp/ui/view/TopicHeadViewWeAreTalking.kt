/*
 * Shows the hot topics everyone is discussing as a vertical list that stays hidden until setData
 * gets a non-empty list. Each tap opens the detail of the topic at that adapter position, and taps
 * on the first three rows also log an analytics event before navigating. Empty input to setData
 * leaves both the visibility and the adapter data unchanged.
 */
package com.syralia.community.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syralia.base.BaseApplication
import com.syralia.community.R
import com.syralia.community.bean.response.TopicHots
import com.syralia.community.mvp.ui.adapter.WeAreTalkingAdapter
import com.syralia.router.navigation.RouteNavigator
import app.channel.AnalyticsTracker

/**
 * 大家都在聊什么
 */
class TopicHeadViewWeAreTalking @JvmOverloads constructor(
        private val context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    //数据
    private val dataRecyclerView by lazy { findViewById<RecyclerView>(R.id.dataRecyclerView) }
    //Adapter
    private var mAdapter: WeAreTalkingAdapter

    init {
        inflate(context, R.layout.community_topichead_we_are_talking, this)

        //默认不显示
        visibility = View.GONE

        // The adapter is created here, after inflation and before the list and the click listener
        // use it, because both need the field already assigned.
        mAdapter = WeAreTalkingAdapter(context)

        //设置RecyclerView
        dataRecyclerView.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = mAdapter
        }

        //点击Item
        mAdapter.setOnItemClickListener { _, _, position ->
            when(position) {
                // Event names are one-based. Tapping position 1 logs Topic_WeAreTalking_Topic2 and
                // then opens the second row's topic. Positions 3 and above log nothing and only
                // navigate.
                0 -> {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Topic_WeAreTalking_Topic1")
                }
                1 -> {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Topic_WeAreTalking_Topic2")
                }
                2 -> {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Topic_WeAreTalking_Topic3")
                }
            }

            //打开话题详情
            RouteNavigator.openTopicDetail(mAdapter.data[position].id)
        }
    }

    /**
     * 设置数据
     */
    fun setData(datas: MutableList<TopicHots>) {
        //有数据才进行渲染
        if (datas.isNotEmpty()) {
            //显示
            visibility = View.VISIBLE
            //设置数据
            mAdapter.setNewData(datas)
        }
    }
}
