/*
 * A non-focusable popup that shows a SpeedView, a wide strip 40.toPx() high. It passes menu data,
 * the selection listener and selection queries through to that view.
 */
package com.syralia.media.ui.view.popupwindow

import android.content.Context
import com.syralia.ext.toPx
import com.syralia.media.ui.bean.Menu
import com.syralia.media.ui.widget.SpeedView
import com.syralia.utils.ScreenUtil

class SpeedPopup(private val context: Context) : BasePopupWindow(context) {

    private val speedView: SpeedView = SpeedView(context)

    val padding = 20.toPx()

    init {
        contentView = speedView
        // Leaves `padding` on each side, so a screen 1080 wide with a padding of 60 gives a width
        // of 960.
        width = ScreenUtil.getScreenWidth() - padding * 2
        height = 40.toPx()
        isFocusable = false
        isOutsideTouchable = false
    }

    /**
     * The setter hands the listener straight to speedView, so SpeedView calls it itself. Assigning
     * a new value replaces the old one on the view too.
     */
    var onSelectListener: ((Float, Float) -> Unit)? = null
        set(value) {
            field = value
            speedView.onSelect = value
        }

    fun setData(data: List<Menu>) {
        speedView.setData(data)
    }

    fun getSelectedMenu(): Menu? {
        return speedView.getSelectItem()
    }
}
