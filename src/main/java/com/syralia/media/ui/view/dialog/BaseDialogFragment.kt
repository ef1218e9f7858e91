/*
 * Base for dialogs tied to one FragmentActivity. The layout from getLayoutResId is inflated once
 * into rootView and reused on later shows. The window is sized from getDialogWidth and
 * getDialogHeight, and styled by getAnimStyle if it returns a value. Subclasses wire their views
 * in onCreatedActivity. Showing goes through showDialog or showInManager to the overridden show,
 * which sets the shown and dismissed flags before adding the fragment. The show callback runs from
 * onActivityCreated and the dismiss callback from onDismiss.
 */
package com.syralia.media.ui.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.syralia.media.ui.R

abstract class BaseDialogFragment(private val hostActivity: FragmentActivity) :
        DialogFragment() {



    /**
     * Kept when the view is destroyed, so a second show reuses the same inflated views;
     * setRootView lets a subclass supply it.
     */
    private var rootView: View? = null

    //是否dismiss
    private var dismissed = false

    //是否显示
    private var shown = false

    //搞个缓存view
    private var viewCache: HashMap<Int, View>? = null

    private var onDismissCallback: (() -> Unit)? = null
    private var onShowCallback: (() -> Unit)? = null

    /**
     * Set on the first onActivityCreated and not reset here, so onCreatedActivity and the show
     * callback run once per instance unless setCreated(false) is called.
     */
    private var created = false

    abstract fun getLayoutResId(): Int
    abstract fun onCreatedActivity(savedInstanceState: Bundle?)


    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Builds the map on first use and returns a hit directly. Otherwise it looks the id up in the
     * fragment's current view and stores only found views. It returns null before onCreateView or
     * after the view is gone.
     */
    open fun getCachedView(id: Int): View? {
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

    open fun getAnimStyle(): Int? {
        return null
    }

    private fun clearListeners() {
        try {
            dialog?.setOnDismissListener(null)
            dialog?.setOnCancelListener(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getOnDismissCallback() = onDismissCallback

    fun getOnShowCallback() = onShowCallback

    protected fun isCreated() = created

    fun isShowing() = dialog?.isShowing == true

    fun isDismissed() = dismissed

    fun isShown() = shown

    open fun getDialogWidth() = WindowManager.LayoutParams.MATCH_PARENT

    open fun getDialogHeight() = WindowManager.LayoutParams.WRAP_CONTENT


    protected fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    protected fun setCreated(created: Boolean) {
        this.created = created
    }

    fun setDismissed(dismissed: Boolean) {
        this.dismissed = dismissed
    }

    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    fun setOnDismissCallback(onDismissCallback: (() -> Unit)?) {
        this.onDismissCallback = onDismissCallback
    }

    fun setOnShowCallback(onShowCallback: (() -> Unit)?) {
        this.onShowCallback = onShowCallback
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Clearing runs before super, so listeners left from an earlier setup are dropped first.
        clearListeners()
        super.onActivityCreated(savedInstanceState)
        // Later calls, such as after the view is recreated, skip setup because the reused rootView
        // is already wired.
        if (created) {
            return
        }
        created = true
        onShowCallback?.invoke()
        onCreatedActivity(savedInstanceState)
    }

    protected fun setupWindow() {
        dialog?.setCanceledOnTouchOutside(false)//点击空白处是否关闭
        // Assigning replaces every existing flag with this one instead of adding it.
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE//禁止获取焦点，这样底部Activity任然可以触摸
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are forwarded, with the same request code and data to each child
        // fragment.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        for (f in childFragmentManager.fragments) {
            f?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //用代码美化样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.media_ui_DialogExStyle)
    }


    open fun showDialog() {
        showInManager(hostActivity.supportFragmentManager)
    }

    fun showInManager(manager: FragmentManager?) {
        if (manager == null) {
            return
        }
        // An instance that is still attached is removed from the host activity's manager before it
        // is added again.
        if (isAdded) {
            hostActivity.supportFragmentManager.beginTransaction().remove(this).commit()
        }
        try {
            // The tag is the instance hash code as a decimal string; a failing show is printed and
            // ignored.
            show(manager, this.hashCode().toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setLayout(getDialogWidth(), getDialogHeight())


        val animStyle = getAnimStyle()
        if (animStyle != null) {
            val params = dialog.window?.attributes
            params?.windowAnimations = animStyle
            dialog.window?.attributes = params
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates only when no root exists yet. A kept view is then detached from its old parent,
        // because Android refuses to add a view that already has one.
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutResId(), null, false)
        }
        (rootView?.parent as? ViewGroup)?.removeView(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearListeners()
        clearViewCache()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismiss, but does not reset shown or set dismissed.
        onDismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        // Size is applied again on each resume, as well as in onCreateDialog.
        dialog?.apply {
            window?.setLayout(getDialogWidth(), getDialogHeight())
        }
    }


    /**
     * Does not call super.show. It marks the dialog shown and not dismissed, then adds it with a
     * commit that runs later and tolerates saved state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        dismissed = false
        shown = true
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Needs rootView, so it must run after onCreateView; the cast to T is unchecked.
     */
    fun <T : View> findView(@IdRes id: Int): T {
        return rootView!!.findViewById(id)
    }

    protected fun getRootView() = rootView

    protected fun getHostActivity() = hostActivity

}
