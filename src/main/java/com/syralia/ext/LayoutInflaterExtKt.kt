/*
 * Inflates a layout without a parent and casts its root to the view type the caller expects.
 */
package com.syralia.ext

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

fun <V : View> LayoutInflater.inflate(@LayoutRes layoutId: Int): V {
    return inflate(layoutId, null) as V
}
