/*
 * Adjusts the window's system bars: status bar text shade, a translucent navigation bar, and a
 * transparent status bar drawn behind the content. Each step checks the API level and does nothing
 * on older versions. With light text, setStatusBarText clears the system UI flags and calls
 * flatStatusBar, which then sets its own flags. A private helper classifies colors by luminance.
 */
package com.syralia.ext

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * Assigning systemUiVisibility replaces every earlier flag. Below API 23 the call has no effect.
 */
fun Window.setStatusBarText(isDarkText: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (isDarkText) {
            this.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else {
            this.decorView.systemUiVisibility = 0
            this.flatStatusBar()
        }
    }
}

fun Window.flatNavigationBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}

/**
 * From API 21 the window draws a transparent system bar background itself; on API 19 and 20 it
 * only adds the translucent status flag.
 */
fun Window.flatStatusBar() {
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
        }
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> {
            attributes.apply {
                flags = flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            }
        }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // This assignment replaces all flags, so a light-status-bar flag set earlier is cleared.
        this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        try {
            // Reflection sets the hidden DecorView field to transparent on API 24 and above.
            Class.forName("com.android.internal.policy.DecorView").getDeclaredField("mSemiTransparentStatusBarColor").apply {
                isAccessible = true
                setInt(decorView, Color.TRANSPARENT)
            }
        } catch (e: Exception) {
            // hidden field may be absent; nothing to reset then
        }
    }
}

private fun isColorLight(@ColorInt color:Int): Boolean {
    // Relative luminance runs from 0 to 1, so white at 1.0 counts as light and black at 0.0 does
    // not.
    return ColorUtils.calculateLuminance(color)>=0.5
}
