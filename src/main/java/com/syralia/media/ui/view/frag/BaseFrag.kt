/*
 * Provides a fragment base that keeps one view tree for its whole life: a FrameLayout root holding
 * the subclass layout with a title bar on top, both created lazily from the activity stored at
 * attach time. onCreateView inflates the layout once, detaches the root from any earlier parent
 * and returns that same root each time the view is recreated. In the LINEAR title state the
 * content gets a top margin equal to the title height, set after the first pre-draw and again
 * whenever updateTitleLayout toggles the title. onActivityCreated runs the subclass setup hooks
 * once, and the loading calls reach the activity only when it implements LoadingHost.
 */
package com.syralia.media.ui.view.frag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.syralia.ext.setVisibleOrGone
import com.syralia.media.ui.TitleState
import com.syralia.media.ui.host.LoadingHost
import com.syralia.media.ui.view.dialog.BaseDialogFragment
import com.syralia.media.ui.widget.TitleView

abstract class BaseFrag : Fragment() {

    lateinit var hostActivity: FragmentActivity

    private var contentView: View? = null

    private var viewCache: java.util.HashMap<Int, View>? = null

    protected val rootView by lazy {
        FrameLayout(hostActivity)
    }

    protected val titleView by lazy {
        TitleView(hostActivity)
    }

    protected open fun getTitleState(): TitleState = TitleState.LINEAR

    private var initialized = false

    /**
     * Hiding the title sets the content margin to 0, and showing it restores the margin to the
     * title's current height, which is still 0 if the title has not been laid out yet.
     */
    fun updateTitleLayout(show: Boolean) {
        titleView.setVisibleOrGone(show)
        if (getTitleState() == TitleState.LINEAR) {
            contentView?.let {
                val lp = it.layoutParams as FrameLayout.LayoutParams
                lp.topMargin = if (show) titleView.height else 0
                it.layoutParams = lp
            }
        }
    }

    fun showLoading(showText: Boolean = true) {
        if (hostActivity is LoadingHost) {
            (hostActivity as LoadingHost).showLoading(showText)
        }
    }

    fun hideLoading() {
        if (hostActivity is LoadingHost) {
            (hostActivity as LoadingHost).hideLoading()
        }
    }

    protected fun dismissDialog(dialog: BaseDialogFragment?) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss()
        }
    }

    /**
     * The cast to T is unchecked, so a wrong type only fails where the result is used, and view!!
     * throws if this is called before onCreateView or after the view is destroyed.
     */
    fun <T : View> findView(@IdRes id: Int): T {
        return view!!.findViewById<View>(id) as T
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Guards onCreatedActivity and afterInit so they run once per instance, even though
        // onActivityCreated can fire again.
        if (initialized) {
            return
        }
        initialized = true
        onCreatedActivity(savedInstanceState)
        afterInit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results stop here and are never passed on to the child fragments.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Forward successful results to the child fragments
        childFragmentManager.fragments.forEach {
            it?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // hostActivity must be set here before rootView or titleView is first read, or the lateinit
        // access throws.
        hostActivity = activity as FragmentActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The content is inflated once and reused when the view is recreated
        if (contentView == null) {
            // Inflating with a null parent drops the layout root's own layout attributes, and
            // addView then gives the view the default FrameLayout.LayoutParams that the margin
            // code casts to.
            contentView = inflater.inflate(getLayoutId(), null, false)
            rootView.addView(contentView)
            // The title is added after the content, so it is drawn above it.
            rootView.addView(titleView)

            if (getTitleState() == TitleState.LINEAR) {
                // Push the content below the title bar once its height is known
                OneShotPreDrawListener.add(titleView) {
                    contentView?.let {
                        val lp = it.layoutParams as FrameLayout.LayoutParams
                        lp.topMargin = titleView.height
                        it.layoutParams = lp
                    }
                }
            }
        }
        (rootView.parent as? ViewGroup)?.removeView(rootView)
        return rootView
    }

    abstract fun getLayoutId(): Int

    abstract fun onCreatedActivity(savedInstanceState: Bundle?)

    protected open fun afterInit() {

    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        // The map is created on the first lookup.
        val cache = viewCache ?: HashMap<Int, View>().also {
            viewCache = it
        }
        val view = cache[id]
        if (view != null) {
            return view
        }
        // An unknown id, or no view at all, returns null without caching, so later calls search
        // again.
        val v = this.view?.findViewById<View?>(id) ?: return null
        cache[id] = v
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is emptied here so lookups after the view is recreated search the view tree
        // afresh.
        clearViewCache()
    }
}
