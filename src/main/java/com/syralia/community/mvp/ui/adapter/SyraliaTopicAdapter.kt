/*
 * Binds recommended topics into list rows. Each row gets a hashtag title, a shortened use count
 * with a suffix, an icon, and a strip of up to four sample article images. A header area appears
 * only on the row whose item comes first in the data.
 */
package com.syralia.community.mvp.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.base.storage.ImageLoader
import com.syralia.base.util.NumberFormatUtil
import com.syralia.community.R
import com.syralia.community.bean.response.TopicNews
import com.syralia.comp.base.ui.ResourceUtils

/**
 * @Description: 话题(推荐)adapter
 */
class SyraliaTopicAdapter(private val context: Context) : BaseQuickAdapter<TopicNews, BaseViewHolder>(R.layout.community_item_syralia_topic, null) {

    override fun convert(helper: BaseViewHolder, item: TopicNews) {
        val headAreaLl = helper.getView<LinearLayout>(R.id.headAreaLl)
        val titleTv = helper.getView<TextView>(R.id.title_tv)
        val numTv = helper.getView<TextView>(R.id.num_tv)
        val avatarIv = helper.getView<ImageView>(R.id.avatar_iv)
        val sampleAreaLl = helper.getView<LinearLayout>(R.id.sampleAreaLl)
        val picAIv = helper.getView<ImageView>(R.id.picAIv)
        val picBIv = helper.getView<ImageView>(R.id.picBIv)
        val picCIv = helper.getView<ImageView>(R.id.picCIv)
        val picDIv = helper.getView<ImageView>(R.id.picDIv)
        val picList = arrayListOf(picAIv, picBIv, picCIv, picDIv)

        // The position comes from mData.indexOf. Only the row matching the first element shows the
        // header, and every other row sets it to GONE so recycled holders do not keep it.
        if (mData.indexOf(item) == 0) {
            headAreaLl.visibility = View.VISIBLE
        } else {
            headAreaLl.visibility = View.GONE
        }
        titleTv.text = "#${item.content}"
        numTv.text = "${NumberFormatUtil.formatCountShort(item.useTimes)}${ResourceUtils.getStringById(R.string.str_num_of_feeds)}"
        ImageLoader.loadCenterCropImage(context, item.icon, R.drawable.icon_followed_list_default, avatarIv)

        item.articles?.let {
            sampleAreaLl.visibility = View.VISIBLE
            picList.forEachIndexed { index, view ->
                if (index <= it.size - 1) {
                    view.visibility = View.VISIBLE
                    ImageLoader.loadCenterCropImage(context, it[index].img, R.drawable.icon_followed_list_default, view)
                } else {
                    view.visibility = View.INVISIBLE
                    ImageLoader.loadCenterCropImage(context, null, R.drawable.icon_followed_list_default, view)
                }
            }
        } ?: run {
            // A null articles list hides the whole sample area. An empty list keeps the area
            // visible, with all four slots invisible.
            sampleAreaLl.visibility = View.GONE
        }
    }
}
