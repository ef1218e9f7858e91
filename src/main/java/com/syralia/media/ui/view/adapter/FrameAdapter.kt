package com.syralia.media.ui.view.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.media.core.MediaConfig
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Frame

/**
 * The frames (or filters, or props) of one class: a thumbnail marked while selected, with its name.
 * Selecting a frame selects it alone (a second tap clears it) and reports it through onFrameAction.
 */
class FrameAdapter : BaseQuickAdapter<Frame, BaseViewHolder>(R.layout.media_ui_item_frame) {

    private var type = 0
    private var onFrameAction: ((Frame, Int) -> Unit)? = null

    fun setType(type: Int) {
        this.type = type
    }

    fun setOnFrameAction(onFrameAction: ((Frame, Int) -> Unit)?) {
        this.onFrameAction = onFrameAction
    }

    override fun convert(helper: BaseViewHolder, item: Frame?) {
        if (null == item) return
        val thumb = helper.getView<ImageView>(R.id.media_ui_frame_item_iv)
        thumb.isSelected = item.selected
        MediaConfig.globalListener?.loadInto(thumb, item.thumbnailUrl)
        helper.setText(R.id.media_ui_frame_item_tv, item.name)
    }

    fun select(frame: Frame) {
        val selected = !frame.selected
        for (item in data) {
            item.selected = false
        }
        frame.selected = selected
        notifyDataSetChanged()
        onFrameAction?.invoke(frame, data.indexOf(frame))
    }

    /** Clears the selection. */
    fun reset() {
        for (item in data) {
            item.selected = false
        }
        notifyDataSetChanged()
    }
}
