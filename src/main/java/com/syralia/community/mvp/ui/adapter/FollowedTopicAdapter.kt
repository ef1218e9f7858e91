/*
 * Binds each followed topic into a list row and shows its content with a leading hash sign in the
 * name text view.
 */
package com.syralia.community.mvp.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.community.R
import com.syralia.community.bean.response.TopicFollowed

/**
 * @Description: 前往发现-已关注-话题列表
 */
class FollowedTopicAdapter : BaseQuickAdapter<TopicFollowed, BaseViewHolder>(R.layout.community_item_topichead_followed_topic, null) {


    /**
     * The text is rewritten on every bind, so a recycled holder never keeps the previous topic's
     * name.
     */
    override fun convert(helper: BaseViewHolder, item: TopicFollowed) {
        val nameTv = helper.getView<TextView>(R.id.name_tv)
        nameTv.text = "#${item.content}"
    }
}
