/*
 * Displays a paged list of topics in a SimpleDataListComponentView backed by
 * MyFollowedTopicListAdapter, with loading done by MyFollowedTopicPresenter. initView creates the
 * presenter and adapter, attaches empty, no-network and load-more handling, then requests the
 * first page with the current topicId. Pages arrive through showTopics, and updateTopicId stores
 * the value that later retry and load-more requests pass on.
 */
package com.syralia.community.mvp.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.syralia.base.BaseApplication
import com.syralia.base.mvp.ui.activity.BaseActivity
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView
import com.syralia.community.R
import com.syralia.community.bean.Topic
import com.syralia.community.mvp.ui.adapter.MyFollowedTopicListAdapter
import com.syralia.community.presenter.MyFollowedTopicPresenter
import com.syralia.lib.base.util.ClickThrottle
import com.syralia.router.navigation.RouteNavigator
import app.channel.AnalyticsTracker

@Route(path = "/Topic/MyFollowedTopicActivity")
class MyFollowedTopicActivity : BaseActivity<MyFollowedTopicPresenter>() {

    /**
     * Resolved on first access in initView; the unchecked cast to Any lets setData accept a
     * List<Topic>.
     */
    private val dataComponentView: SimpleDataListComponentView<Any> by lazy {
        return@lazy findViewById<SimpleDataListComponentView<*>>(R.id.dataComponentView) as SimpleDataListComponentView<Any>
    }

    /**
     * Starts null; load-more requests nothing until updateTopicId stores a non-null value.
     */
    var topicId: String? = null

    private lateinit var mAdapter: MyFollowedTopicListAdapter

    override fun getLayoutId(): Int {
        return R.layout.community_activity_my_followed_topic
    }

    override fun initView(savedInstanceState: Bundle?) {
        presenter = MyFollowedTopicPresenter(this)
        mAdapter = MyFollowedTopicListAdapter(this)

        val noDataView = LayoutInflater.from(this)
            .inflate(R.layout.base_no_data_list_layout, null)
        val noNetWorkView = LayoutInflater.from(this)
            .inflate(R.layout.base_no_network_layout, null)
        // Retry reloads with whatever topicId holds, so while it is still null it repeats the
        // first request.
        noNetWorkView.findViewById<TextView>(R.id.tv_try_again).setOnClickListener {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ClickRetry")
            presenter.loadTopics(topicId)
        }

        dataComponentView.withAdapter(mAdapter)
            .withEmptyView(noDataView)
            .withErrorView(noNetWorkView)
            .withLoadMoreListener(object : SimpleDataListComponentView.LoadMoreListener {
                override fun onLoadMore() {
                    // Inside run the receiver is the non-null topicId, so this refers to the
                    // String, not the listener.
                    topicId?.run {
                        presenter.loadTopics(this)
                    }
                }
            })
            .setup()

        mAdapter.onItemClickListener = TopicItemClickListener()

        presenter.loadTopics(topicId)
    }

    fun showTopics(reset: Boolean, data: List<Topic>?) {
        dataComponentView.setData(
            reset,
            data
        )
    }

    fun updateTopicId(topicId: String?) {
        this.topicId = topicId
    }

    override fun getPageName(): String? {
        return null
    }

    class TopicItemClickListener : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Drops taps that ClickThrottle.isRapidClick(300) flags as rapid, so a quick double
            // tap opens only one detail page.
            if (ClickThrottle.isRapidClick(300)) {
                return
            }
            // Every adapter row must be a Topic; any other item type throws ClassCastException
            // here.
            val topic = (adapter.data[position]) as Topic
            RouteNavigator.openTopicDetail(topic.id)
        }
    }
}
