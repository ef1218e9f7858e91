/*
 * Fills each row of the trending-topic header list with the hashtag title, the shortened use count
 * with its suffix, and the icon. The divider is hidden under the last row.
 */
package com.syralia.community.mvp.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.base.storage.ImageLoader
import com.syralia.base.util.NumberFormatUtil
import com.syralia.community.R
import com.syralia.community.bean.response.TopicHots
import com.syralia.comp.base.ui.ResourceUtils

/**
 * @Description: 话题头部-大家都在聊 adapter
 */
class WeAreTalkingAdapter(private val context: Context?) : BaseQuickAdapter<TopicHots, BaseViewHolder>(R.layout.community_item_topichead_we_are_talking, null) {

    override fun convert(helper: BaseViewHolder, item: TopicHots) {
        val titleTv = helper.getView<TextView>(R.id.title_tv)
        val numTv = helper.getView<TextView>(R.id.num_tv)
        val avatarIv = helper.getView<ImageView>(R.id.avatar_iv)
        val divider = helper.getView<View>(R.id.divider)
        titleTv.text = "#${item.content}"
        numTv.text = "${NumberFormatUtil.formatCountShort(item.useTimes)}${ResourceUtils.getStringById(R.string.str_num_of_feeds)}"
        // The context may be null, because the constructor takes a nullable Context and passes it
        // on unchanged.
        ImageLoader.loadCenterCropImage(context, item.icon, R.drawable.icon_followed_list_default, avatarIv)
        // The last row is found by comparing indexOf(item) with mData.size - 1. For example, with
        // 5 items only index 4 hides its divider, and the else branch restores it on recycled
        // holders.
        if (mData.indexOf(item) == mData.size - 1) {
            divider.visibility = View.GONE
        } else {
            divider.visibility = View.VISIBLE
        }
    }

}
