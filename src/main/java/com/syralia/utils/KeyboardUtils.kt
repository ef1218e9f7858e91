/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager from the view's
 * context; each call does nothing when that service is not an InputMethodManager.
 */
package com.syralia.utils

import android.content.Context.INPUT_METHOD_SERVICE
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     *  隐藏键盘
     */
    fun hideKeyboard(view: View) {
        val inputManager = view.context.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     *  显示键盘
     */
    fun showKeyboard(view: View) {
        //调用键盘
        val inputManager = view.context.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        // showSoftInput is meant for a view holding input focus, so focus is requested first.
        view.requestFocus()
        inputManager?.showSoftInput(view, 0)
    }

    fun toggleKeyboard(view: View){
        //调用键盘
        val inputManager = view.context.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        // Switches the keyboard according to its current state and uses the view only to reach its
        // context.
        inputManager?.toggleSoftInput(0, 0)
    }
}
