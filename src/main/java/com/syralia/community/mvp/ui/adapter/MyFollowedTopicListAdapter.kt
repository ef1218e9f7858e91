/*
 * Fills each row of the followed-topic list with three things: the topic content as a hashtag
 * title, its use count followed by a localized suffix, and its icon. The icon is loaded with the
 * constructor's context and a default drawable.
 */
package com.syralia.community.mvp.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.base.storage.ImageLoader
import com.syralia.base.util.NumberFormatUtil
import com.syralia.community.R
import com.syralia.community.bean.Topic
import com.syralia.comp.base.ui.ResourceUtils

/**
 * @Description: 话题-我关注的话题列表
 */
class MyFollowedTopicListAdapter(private val context: Context) : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.community_item_my_follow_topics, null) {

    override fun convert(helper: BaseViewHolder, item: Topic) {
        val titleTv = helper.getView<TextView>(R.id.title_tv)
        val numTv = helper.getView<TextView>(R.id.num_tv)
        val avatarIv = helper.getView<ImageView>(R.id.avatar_iv)

        titleTv.text = "#${item.content}"
        // NumberFormatUtil.formatCountShort shortens useTimes, and the suffix string resource is
        // appended directly after it with no separator.
        numTv.text = "${NumberFormatUtil.formatCountShort(item.useTimes)}${ResourceUtils.getStringById(R.string.str_num_of_feeds)}"
        // The same default drawable is passed on every call, so rows without a custom icon share
        // one fallback image.
        ImageLoader.loadCenterCropImage(context, item.icon, R.drawable.icon_followed_list_default, avatarIv)
    }

}
