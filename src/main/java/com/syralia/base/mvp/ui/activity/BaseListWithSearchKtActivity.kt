/*
 * Hosts either a paged, searchable list or a tabbed pager under a toolbar with a search box.
 * initView picks one mode from isViewPagerEnabled and wires the matching helper with the
 * subclass's adapter, flags, fragments and tabs. It then hooks the search click to a
 * shared-element transition and calls initData before queryData. Subclasses supply the adapter and
 * the data loading, and the open flag methods default to a plain list with no paging, refresh or
 * sidebar hint.
 */
package com.syralia.base.mvp.ui.activity

import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syralia.base.R
import com.syralia.base.mvp.ui.component.AvatarListController
import com.syralia.base.mvp.ui.component.PageListHelper
import com.syralia.base.mvp.ui.component.TabPagerBinder
import com.syralia.base.view.ToolbarView
import com.syralia.comp.base.g.a.a.MvpContract
import com.syralia.database.widget.CursorKtlAdapter

abstract class BaseListWithSearchKtActivity<T> : BaseActivity<MvpContract.BasePresenter2<*, *>>() {

    protected lateinit var toolbar: ToolbarView
    protected lateinit var listHelper: PageListHelper<T>
    protected lateinit var avatarHelper: AvatarListController
    protected lateinit var viewPagerHelper: TabPagerBinder
    /**
     * The sidebar callback in initView reads this each time it runs, so later assignments are
     * picked up without rebinding.
     */
    protected var userIds:List<String>? = null

    // 默认的列表布局管理器，只创建一次
    private val defaultLayoutManager by lazy { LinearLayoutManager(this) }

    /**
     * Backs isReplaceViewVisible, and only setSearchVisible changes it.
     */
    private var searchVisible = true

    /**
     * Uses the runtime class, so each subclass reports its own simple name.
     */
    final override fun getPageName(): String {
        return javaClass.simpleName
    }

    final override fun getLayoutId(): Int {
        return R.layout.base_activity_list_with_search
    }

    protected abstract fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>

    protected open fun getLayoutManager(): RecyclerView.LayoutManager {
        return defaultLayoutManager
    }

    protected open fun isLoadMoreEnabled(): Boolean {
        return false
    }

    protected open fun isRefreshEnabled(): Boolean {
        return false
    }

    protected open fun isSearchHintEnabled(): Boolean {
        return false
    }

    protected open fun isViewPagerEnabled(): Boolean {
        return false
    }

    protected open fun getFragments(): Array<Fragment> {
        return arrayOf()
    }

    protected open fun getPageChangeListener(): ((position:Int)->Unit)? {
        return null
    }

    protected open fun getPagerTabViews(): Array<View> {
        return arrayOf()
    }

    open fun isReplaceViewVisible(): Boolean {
        return searchVisible
    }

    protected open fun isSearchWrapped(): Boolean {
        return false
    }

    final override fun initView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbarView)
        // Only the chosen mode's helper is set up, so listHelper stays unassigned in pager mode.
        // viewPagerHelper is lateinit and is not assigned here, so it must already be set before
        // this runs or the access throws.
        if (isViewPagerEnabled()) {
            findViewById<View>(R.id.viewPagerWrap).visibility = View.VISIBLE
            findViewById<View>(R.id.listPageWrap).visibility  = View.GONE
            viewPagerHelper.setupTabs(this,getFragments(),getPagerTabViews(),getPageChangeListener())
        } else {
            findViewById<View>(R.id.viewPagerWrap).visibility = View.GONE
            findViewById<View>(R.id.listPageWrap).visibility  = View.VISIBLE
            // The helper's callback passes its refresh flag on to queryData, so paging and
            // pull-to-refresh share one loading path.
            listHelper = PageListHelper<T>().bindActivity(this)
                    .bindAdapter(getAdapter(), isLoadMoreEnabled(), isRefreshEnabled(), getLayoutManager()) { this.queryData(it) }
                    .bindSidebar(isSearchHintEnabled()) { userIds }
        }
        findViewById<View>(R.id.searchView).setOnClickListener {
            // The shared element is the wrapper layout when isSearchWrapped is true, otherwise the
            // search view itself, under the extra_share_search transition name. The options go to
            // onSearchTransition, which does nothing by default.
            val options =  ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, findViewById(if (isSearchWrapped()) R.id.searchWrapLl else R.id.searchView), getString(R.string.extra_share_search))
            onSearchTransition(options)
            toolbar.startReplaceAnimator()
        }
        // Data setup runs after the views are bound, and the first load uses the default refresh
        // value of true.
        initData()
        queryData()
    }

    /**
     * 点击搜索时回调，传入共享元素转场参数
     */
    protected open fun onSearchTransition(options: ActivityOptionsCompat?) {
    }

    /**
     * 初始化头像列表
     *
     * @param userIds        初始选择后的用户id列表
     * @param clickListener  确认后的点击事件
     */
    open fun initAvatarHelper(userIds: ArrayList<String>? = null, clickListener: View.OnClickListener? = null) {
        avatarHelper = AvatarListController(this, findViewById(R.id.avatarLl), findViewById(R.id.scrollViewHs))
        // Removing an avatar deselects that id in the adapter, so the adapter has to be a
        // CursorKtlAdapter. The count callback relabels the right toolbar button: with 3 selected
        // it shows the base_ok text plus "(3)", and at 0 it shows the bare text and disables the
        // button.
        avatarHelper.changeAvatarLL(userIds, { userId: String -> (getAdapter() as CursorKtlAdapter<*>).deselectKey(userId) }, { len: Int ->
            toolbar.setRightText(getString(R.string.base_ok) + if (len > 0) "($len)" else "")
                    .setRightTextClickListener(clickListener)
                    .setRightEnabled(len > 0)
        })
    }

    /**
     * Hides or shows the search wrapper and the replace view together, then records the state for
     * isReplaceViewVisible.
     */
    open fun setSearchVisible(isVisible: Boolean) {
        findViewById<View>(R.id.searchWrapLl).setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.replaceView).setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        searchVisible = isVisible
    }

    override fun onResume() {
        super.onResume()
        // Resets the toolbar's replace view height on every resume, including a return after the
        // search click has started the replace animation.
        toolbar.resetReplaceViewHeight()
    }

    protected abstract fun initData()

    /**
     * Refresh is true for the first load and otherwise takes whatever value the list helper
     * passes.
     */
    protected abstract fun queryData(refresh: Boolean = true)
}
