/*
 * A small non-focusable popup that shows the set-duration layout at 30.toPx() high and closes
 * itself when its content is tapped.
 */
package com.syralia.media.ui.view.popupwindow

import android.content.Context
import android.view.LayoutInflater
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.toPx
import com.syralia.media.ui.R

class SetDurationPopup(private val context: Context) : BasePopupWindow(context) {

    var onDismissListener: (() -> Unit)? = null

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.media_ui_view_set_duration, null))
        height = 30.toPx()
        isFocusable = false
        isOutsideTouchable = false
        // The popup is dismissed first, then onDismissListener runs, so the listener sees a closed
        // popup.
        contentView?.setOnRippleClick {
            dismiss()
            onDismissListener?.invoke()
        }
    }
}
