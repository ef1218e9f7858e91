/*
 * Shows a topic screen with two header views, hot topics above followed topics, over a paged list
 * of TopicNews rows, all loaded through SyraliaTopicPresenter. initView creates the presenter and
 * adapter, logs a page event, attaches the empty and no-network views, the headers and load-more
 * handling, then makes the first request with true as the second argument. Header data arrives
 * through showHotTopics and showFollowedTopics, list pages through showTopicNews, and
 * updateTopicId stores the value that later loadTopics calls pass on. Tapping a list row opens the
 * detail page for that row's id.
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
import com.syralia.community.bean.response.TopicFollowed
import com.syralia.community.bean.response.TopicHots
import com.syralia.community.bean.response.TopicNews
import com.syralia.community.mvp.ui.adapter.SyraliaTopicAdapter
import com.syralia.community.mvp.ui.view.TopicHeadViewFollowedTopics
import com.syralia.community.mvp.ui.view.TopicHeadViewWeAreTalking
import com.syralia.community.presenter.SyraliaTopicPresenter
import com.syralia.lib.base.util.ClickThrottle
import com.syralia.router.navigation.RouteNavigator
import app.channel.AnalyticsTracker

@Route(path = "/Topic/SyraliaTopicActivity")
class SyraliaTopicActivity : BaseActivity<SyraliaTopicPresenter>() {
    private lateinit var mAdapter: SyraliaTopicAdapter

    /**
     * Resolved on first access in initView; the unchecked cast to Any lets setData accept a
     * List<TopicNews>.
     */
    private val dataComponentView: SimpleDataListComponentView<Any> by lazy {
        return@lazy findViewById<SimpleDataListComponentView<*>>(R.id.dataComponentView) as SimpleDataListComponentView<Any>
    }

    private val headHotsTopicView: TopicHeadViewWeAreTalking by lazy {
        TopicHeadViewWeAreTalking(this)
    }
    private val headFollowedTopicView: TopicHeadViewFollowedTopics by lazy {
        TopicHeadViewFollowedTopics(this)
    }

    /**
     * Starts null; load-more requests nothing until updateTopicId stores a non-null value.
     */
    var topicId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.community_activity_syralia_topic
    }

    override fun initView(savedInstanceState: Bundle?) {
        presenter = SyraliaTopicPresenter(this)
        mAdapter = SyraliaTopicAdapter(this)
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "TopicDetailsPage")

        val noDataView = LayoutInflater.from(this)
            .inflate(R.layout.base_no_data_list_layout, null)
        val noNetWorkView = LayoutInflater.from(this)
            .inflate(R.layout.base_no_network_layout, null)
        noNetWorkView.findViewById<TextView>(R.id.tv_try_again).setOnClickListener {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ClickRetry")
            // Retry passes true, the same flag as the first load in initView, whereas load-more
            // passes false.
            presenter.loadTopics(topicId, true)
        }

        // 添加 Header
        mAdapter.addHeaderView(headHotsTopicView)
        // Headers are stacked in the order they are added, so the hot-topics view sits above the
        // followed-topics view.
        mAdapter.addHeaderView(headFollowedTopicView)

        dataComponentView.withAdapter(mAdapter)
            .withEmptyView(noDataView)
            .withErrorView(noNetWorkView)
            .withLoadMoreListener(object : SimpleDataListComponentView.LoadMoreListener {
                override fun onLoadMore() {
                    topicId?.run {
                        presenter.loadTopics(this, false)
                    }
                }
            })
            .setup()

        mAdapter.onItemClickListener = TopicItemClickListener()

        presenter.loadTopics(topicId, true)
    }

    fun showFollowedTopics(topics: List<TopicFollowed>?) {
        // A null or empty list leaves this header unchanged and does not touch the status-view
        // flag.
        if (topics.isNullOrEmpty()) {
            return
        }
        headFollowedTopicView.setData(topics.toMutableList())
        // Once any header holds data, the list's status views stay force-disabled; this class only
        // ever sets the flag to true.
        dataComponentView.setIsForceDisableStatusView(true)
    }

    fun showHotTopics(topics: List<TopicHots>?) {
        if (topics.isNullOrEmpty()) {
            return
        }
        headHotsTopicView.setData(topics.toMutableList())
        dataComponentView.setIsForceDisableStatusView(true)
    }

    /**
     * reset and data go straight to the list view; data may be null.
     */
    fun showTopicNews(reset: Boolean, data: List<TopicNews>?) {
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
            if (ClickThrottle.isRapidClick(300)) {
                return
            }
            // The headers are separate views rather than entries in adapter.data, so every data
            // entry must be a TopicNews or this cast throws.
            val topic = (adapter.data[position]) as TopicNews
            RouteNavigator.openTopicDetail(topic.id)
        }
    }
}
