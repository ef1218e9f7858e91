/*
 * Shows any view inside a Material Snackbar. The bar is made transparent and given no padding, and
 * its built-in text is hidden, so only the caller's content shows.
 */
package com.syralia.lib.base.util

import android.graphics.Color
import android.view.View
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar

class SnackbarHelper {

    companion object {
        @JvmStatic
        fun show(parentView: View, contentView: View) {
            showWithDuration(parentView, contentView, Snackbar.LENGTH_LONG)
        }

        @JvmStatic
        fun showWithDuration(parentView: View, contentView: View, duration: Int) {
            val snackbar = Snackbar.make(parentView, "", duration)
            // hack Snackbar
            val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
            snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
            val textView = snackbarLayout.findViewById<View>(R.id.snackbar_text)
            // INVISIBLE keeps the empty text view's space in the layout. The ?. skips this step
            // when the layout has no view with that id.
            textView?.visibility = View.INVISIBLE
            snackbarLayout.setPadding(0, 0, 0, 0)
            // custom view
            snackbarLayout.addView(contentView, 0)
            // show
            snackbar.show()
        }
    }
}
