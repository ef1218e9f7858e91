package com.syralia.media.ui.view.adapter

import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.ColorItem

/**
 * The editors' strip of pen colours, text colours and mosaic sizes: a dot of the item's colour and
 * radius, ringed with its stroke while selected.
 */
class ColorAdapter : BaseQuickAdapter<ColorItem, BaseViewHolder>(R.layout.media_ui_item_color) {

    override fun convert(helper: BaseViewHolder, item: ColorItem?) {
        if (null == item) return
        val dot = GradientDrawable()
        dot.shape = GradientDrawable.OVAL
        dot.setColor(item.color)
        val size = 2 * if (item.select) item.strokeRadius.coerceAtLeast(item.radius) else item.radius
        dot.setSize(size, size)
        if (item.select) {
            dot.setStroke(item.strokeWidth, item.strokeColor)
        }
        helper.getView<ImageView>(R.id.media_ui_color_item).setImageDrawable(dot)
    }

    /** Selects [item] alone. */
    fun selectItem(item: ColorItem) {
        for (colorItem in data) {
            colorItem.select = colorItem === item
        }
        notifyDataSetChanged()
    }
}
