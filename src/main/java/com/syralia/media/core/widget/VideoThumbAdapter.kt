/*
 * Lists thumbnail strings in a RecyclerView. Each cell's image width is set to itemWidth and its
 * picture is loaded through MediaConfig.globalListener. Each cell's title shows its zero-based
 * position.
 */
package com.syralia.media.core.widget

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.R

internal class VideoThumbAdapter(private val context: Context?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.media_core_item_video_thumb) {

    /**
     * Read on every bind; it stays 0 until a caller sets it, and changing it only affects cells
     * bound afterwards.
     */
    var itemWidth: Int = 0
    val hostContext: Context? get() = context

    fun addAllData(temData: List<String>) {
        // The list is changed and notified on the main thread, whichever thread adds.
        toMainThreadRunnableBlock {
            data.addAll(temData)
            notifyDataSetChanged()
        }
    }

    override fun convert(viewHolder: BaseViewHolder, s: String?) {
        // Null items are skipped, so such a cell keeps whatever its recycled holder last showed.
        s ?: return
        val iconImg = viewHolder.getView<ImageView>(R.id.media_core_video_thumb_icon)
        val layoutParams = iconImg.layoutParams
        layoutParams.width = itemWidth
        iconImg.layoutParams = layoutParams
        // Nothing is loaded when no global listener is set.
        MediaConfig.globalListener?.loadInto(iconImg, s)
        val titleView = viewHolder.getView<TextView>(R.id.media_core_video_thumb_title)
        titleView.text = viewHolder.layoutPosition.toString()
    }
}
