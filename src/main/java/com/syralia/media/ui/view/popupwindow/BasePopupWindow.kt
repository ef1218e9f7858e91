/*
 * A PopupWindow base that defaults to wrap-content size, focusable and dismissed by outside
 * touches. Its drop-down display works out the anchor's window position itself on API 24 and above
 * and places the window with showAtLocation. Older versions use the platform drop-down.
 */
package com.syralia.media.ui.view.popupwindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

open class BasePopupWindow(private val context: Context? = null): PopupWindow(context) {

    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // Gives the window an empty, transparent background drawable.
        setBackgroundDrawable(ColorDrawable())
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        if (anchor == null) {
            return
        }
        // For example, an anchor at window position (100, 300) with height 50, plus xoff 0 and
        // yoff 10, is shown at (100, 360), just below the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val location = intArrayOf(0, 0)
            anchor.getLocationInWindow(location)
            val y = location[1] + anchor.height
            // The context given to the constructor must be an Activity here, because the window is
            // placed on its decor view.
            showAtLocation(
                    (context as Activity).window.decorView,
                    Gravity.NO_GRAVITY,
                    location[0] + xoff,
                    y + yoff
            )
        } else {
            super.showAsDropDown(anchor, xoff, yoff)
        }
    }
}
