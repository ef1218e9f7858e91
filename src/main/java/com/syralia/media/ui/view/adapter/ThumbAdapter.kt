/*
 * Shows a row of thumbnails, each loaded from its string through MediaConfig.globalListener, in
 * item views sized thumbWidth wide and as tall as the parent.
 */
package com.syralia.media.ui.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.media.core.MediaConfig
import com.syralia.media.ui.R

class ThumbAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.media_ui_cut_video_item_thumb) {

    /**
     * Read only when item views are created, so views that already exist keep the old width.
     */
    var thumbWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val item = super.getItemView(layoutResId, parent)
        // Replaces whatever layout params came from inflation.
        val params = ViewGroup.LayoutParams(thumbWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        item.layoutParams = params
        return item
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        if (item == null) {
            return
        }
        helper.getView<ImageView>(R.id.media_ui_cut_video_icon).apply { MediaConfig.globalListener?.loadInto(this, item) }
    }
}
