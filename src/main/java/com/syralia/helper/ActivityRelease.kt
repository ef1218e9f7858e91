package com.syralia.helper

import android.app.Activity
import android.view.inputmethod.InputMethodManager

/**
 * Lets go of what the input method still holds of a closing screen (its focused view), so the
 * activity can be collected once its last fragment is gone.
 */
fun releaseActivity(activity: Activity?) {
    val focused = activity?.currentFocus ?: return
    activity.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(focused.windowToken, 0)
    focused.clearFocus()
}
