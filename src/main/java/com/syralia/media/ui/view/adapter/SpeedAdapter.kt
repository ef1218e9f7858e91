/*
 * Lists playback speed options with single selection. A tap marks that option selected, refreshes
 * the list, then reports its value and tag as two floats to speedListener. Each item is forced to
 * itemWidth.
 */
package com.syralia.media.ui.view.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.toFloat
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Menu
import com.syralia.utils.DensityUtils
import com.syralia.utils.ResourceUtils

class SpeedAdapter : BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.media_ui_item_speed) {

    /**
     * 70 dp in pixels by default; it is applied on every bind, so a change shows after the next
     * refresh.
     */
    var itemWidth = DensityUtils.dpToPx(70)
    var speedListener: ((Float, Float) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: Menu?) {
        if (null == item) {
            return
        }

        val tvSpeed = helper.getView<TextView>(R.id.media_ui_tv_speed)
        tvSpeed.apply {
            text = item.content
            setOnRippleClick {
                // Selection is updated first, so getSelectedMenu called from the listener already
                // returns the tapped option.
                selectMenu(item)
                // A null value or a null tag is reported as 1f.
                speedListener?.invoke(item.value?.toFloat() ?: 1f, item.tag?.toString()?.toFloat() ?: 1f)
            }
        }

        // Both branches set background and text color, so a recycled view never keeps the other
        // style.
        if (item.selected) {
            tvSpeed.setBackgroundColor(Color.WHITE)
            tvSpeed.setTextColor(ResourceUtils.getColor(R.color.media_ui_cl_666666))
        } else if (!item.selected) {
            tvSpeed.background = null
            tvSpeed.setTextColor(ResourceUtils.getColor(R.color.media_ui_cl_e6e6e6))
        }

        val layoutParams = tvSpeed.layoutParams as ViewGroup.LayoutParams
        layoutParams.width = itemWidth
        tvSpeed.layoutParams = layoutParams
    }

    /**
     * Returns the first selected option, or null when none is selected.
     */
    fun getSelectedMenu(): Menu? {
        for (menu in data) {
            if (menu.selected) {
                return menu
            }
        }
        return null
    }

    /**
     * Clearing every flag first keeps at most one option selected.
     */
    fun selectMenu(item: Menu) {
        for (menu in data) {
            menu.selected = false
        }
        item.selected = true
        notifyDataSetChanged()
    }
}
