package com.syralia.ext

import android.os.SystemClock
import android.view.View

/**
 * Ignores clicks that follow the last accepted one within 500 ms.
 */
abstract class SafeInternalClickListener : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime ignores wall-clock changes. Only accepted clicks restart the window, so
        // steady fast tapping still fires every 500 ms.
        if (now - lastClickTime > 500) {
            lastClickTime = now
            onInternalClick(v)
        }
    }

    abstract fun onInternalClick(view: View)
}
