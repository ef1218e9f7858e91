/*
 * Binds each emoji pack category to a row with its name, an action icon, up to six previews and a
 * count badge. The icon and its tag depend on isMe first, then on whether emojiList has an entry
 * with the category id.
 */
package com.syralia.message.mvp.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.comp.base.ui.DensityUtil
import com.syralia.database.DatabaseManager
import com.syralia.database.beanextra.EmojiExt
import com.syralia.message.R
import com.syralia.message.bean.response.EmojiPackage

/**
 * 表情包
 */
class EmojiPackAdapter(context: Context?, val isMe: Boolean = false) : BaseQuickAdapter<EmojiPackage.Category, BaseViewHolder>(R.layout.message_item_emoji_package) {

    /**
     * E.g. a 1080px screen at density 3: (1080 - 246) / 6 = 139px per tile.
     */
    private val itemSize = (DensityUtil.screenWidth(context) - DensityUtil.dp2px(context, 82f)) / 6

    var emojiList: List<EmojiExt> = DatabaseManager.getEmojiDao().listExts()

    override fun convert(holder: BaseViewHolder, category: EmojiPackage.Category) {
        val isDownload = emojiList.any { it.catalogId == category.id }

        holder.setText(R.id.packNameTv, category.name)
        holder.setImageResource(R.id.optionsIv,
            when {
                // isMe is checked first, so when it is set every row shows delete whatever its
                // download state.
                isMe -> R.drawable.icon_emoji_pack_delete
                isDownload -> R.drawable.icon_emoji_pack_added
                else -> R.drawable.icon_emoji_pack_download
            })
        // The same choice is stored as a tag so the click handler on optionsIv can tell which
        // action applies.
        holder.setTag(R.id.optionsIv, R.id.message_emoji_pack_status,
            when {
                isMe -> "delete"
                isDownload -> "done"
                else -> "download"
            })

        val ids = arrayOf(R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6)
        holder.getView<ImageView>(R.id.item1).let { it.layoutParams = it.layoutParams.apply { width = itemSize; height = itemSize } }
        // E.g. total 10 gives countMask 4, so the badge shows and reads 5+; a total of 6 or less
        // hides it.
        val countMask = category.total - 6
        for (i in ids.indices) {
            val isVisible = i < category.total
            holder.setVisible(ids[i], isVisible)
            if (isVisible) {
                val url = category.resources?.get(i)?.url
                Glide.with(mContext)
                        .load(url)
                        .override(itemSize)
                        .placeholder(R.drawable.base_bg_cor_f5f5f5)
                        .into(holder.getView<ImageView>(ids[i]))
            }
        }
        holder.setGone(R.id.countMaskTv, countMask > 0)
        holder.setText(R.id.countMaskTv, "${countMask + 1}+")
        holder.addOnClickListener(R.id.optionsIv)
    }

}
