/*
 * Places the base dialog at the bottom of the screen, using the bottom animation style that the
 * base applies in onCreateDialog. It keeps its own view cache, separate from the base's private
 * one, with the same lookup rules.
 */
package com.syralia.media.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.syralia.media.ui.R

abstract class BottomDialogFragment(hostActivity: FragmentActivity) :
        BaseDialogFragment(hostActivity) {




    private var viewCache: HashMap<Int, View>? = null

    override fun getAnimStyle(): Int? {
        return R.style.media_ui_BaseBottomDialogAnim
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // These attributes already carry the animation set by super, so only gravity changes.
        val params = dialog.window?.attributes
        params?.gravity = Gravity.BOTTOM
        dialog.window?.attributes = params
        return dialog
    }

    override fun clearViewCache() {
        // Cleared from the base's onDestroyView and again by this class's own override.
        viewCache?.clear()
    }

    override fun getCachedView(id: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap<Int, View>()
        }
        val cachedV = viewCache!![id]
        if (cachedV != null) {
            return cachedV!!
        }
        val v = view?.findViewById<View>(id) ?: return null
        viewCache!![id] = v
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
