/*
 * Shows the individual emoji images of one pack in a four-column grid, each loaded through Glide
 * at a square size derived from the screen width.
 */
package com.syralia.message.mvp.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.comp.base.ui.DensityUtil
import com.syralia.message.R
import com.syralia.message.bean.response.EmojiPackage

/**
 * 表情包
 */
class EmojiPackGirdAdapter(context: Context) : BaseQuickAdapter<EmojiPackage.Resource, BaseViewHolder>(R.layout.message_item_emoji_detail_grid) {

    /**
     * E.g. a 1080px screen at density 3: (1080 - 240) / 4 = 210px per cell.
     */
    private val itemSize = (DensityUtil.screenWidth(context) - DensityUtil.dp2px(context, 20f * 4)) / 4

    override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
        return super.getItemView(layoutResId, parent).apply {
            // Sizing happens once, when each item view is created, so rebinding only reloads the
            // image; the safe call skips layouts without imageIv.
            findViewById<ImageView>(R.id.imageIv)?.let { it.layoutParams = it.layoutParams.apply { width = itemSize; height = itemSize } }
        }
    }

    override fun convert(holder: BaseViewHolder, resource: EmojiPackage.Resource) {
        Glide.with(mContext)
                .load(resource.url)
                .override(itemSize)
                .placeholder(R.drawable.base_bg_cor_fff)
                .into(holder.getView<ImageView>(R.id.imageIv))
    }


}
