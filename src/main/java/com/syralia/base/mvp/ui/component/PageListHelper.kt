/*
 * Drives a list page made of a RecyclerView, an optional swipe-to-refresh layout, wrappers for the
 * no-input, no-result and fail states, a fixed header, and an optional letter side bar with its
 * hint text. A bind method must be called first to look these views up, then bindAdapter to attach
 * either a BaseQuickAdapter list or a cursor adapter fed by a LoaderManager loader. Callers report
 * each load through success, successCursor or fail. Those calls stop the refresh spinner, update
 * the adapter and its load-more footer, and call setState, which shows exactly one of the state
 * wrappers or the list.
 */
package com.syralia.base.mvp.ui.component

import android.app.Activity
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.base.R
import com.syralia.base.view.SideBar
import com.syralia.base.view.SpacingItemDecoration
import com.syralia.base.view.simpledatalist.SimpleDataLoadMoreView
import com.syralia.database.widget.CursorKtlAdapter

/**
 * Holds the bound views and paging state for one page; T is the item type of the BaseQuickAdapter
 * path.
 */
open class PageListHelper<T> {

    /**
     * State codes for setState; each one selects which wrapper, or the list itself, is visible.
     */
    companion object {
        const val STATE_NO_INPUT = 0
        const val STATE_FAIL = 1
        const val STATE_NO_RESULT = 2
        const val STATE_CONTENT = 3
    }

    //view
    private lateinit var listRv: RecyclerView
    /**
     * Wrappers stay null when the bound layout lacks the id, and every use goes through a null
     * check.
     */
    private var noInputWrap: FrameLayout? = null
    private var noResultWrap: FrameLayout? = null
    private var failWrap: FrameLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var fixedHeadWrap: FrameLayout? = null

    /**
     * Chooses how success merges data: with load more on, pages are appended; with it off, each
     * result replaces the list.
     */
    private var loadMoreEnabled: Boolean = false
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * Set when a side-bar jump had to scroll a far item into view; the scroll listener then
     * finishes the jump and clears the flag.
     */
    private var pendingScroll: Boolean = false
    private var pendingScrollPosition: Int = 0

    /**
     * Replaced with the args seen by onCreateLoader, and used as the default for reloadCursor.
     */
    private var loaderArgs: Bundle? = Bundle.EMPTY
    /**
     * Starts at -1, matching no state code, so the first setState call always updates the views.
     */
    private var state = -1

    private var cursorAdapter: CursorKtlAdapter<out RecyclerView.ViewHolder>? = null
    private var adapter: BaseQuickAdapter<T, out BaseViewHolder>? = null

    private lateinit var cursorCallback: LoaderManager.LoaderCallbacks<Cursor>

    private var cursorLoaderId = -1

    private class ItemClickHandler<T>(
        private val boundAdapter: BaseQuickAdapter<T, *>,
        private val itemAction: ((T, Int) -> Unit)?,
        private val childAction: ((T, Int, View) -> Unit)?
    ) : BaseQuickAdapter.OnItemClickListener {
        /**
         * Looks the item up in the adapter it was built with and ignores positions that give no
         * item.
         */
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            @Suppress("UNCHECKED_CAST")
            val item = boundAdapter.getItem(position) ?: return
            itemAction?.invoke(item, position)
        }
    }

    private class ItemChildClickHandler<T>(
        private val boundAdapter: BaseQuickAdapter<T, *>,
        private val itemAction: ((T, Int) -> Unit)?,
        private val childAction: ((T, Int, View) -> Unit)?
    ) : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            @Suppress("UNCHECKED_CAST")
            val item = boundAdapter.getItem(position) ?: return
            childAction?.invoke(item, position, view)
        }
    }

    private class RefreshListener(
        private val requestData: (Boolean) -> Unit
    ) : SwipeRefreshLayout.OnRefreshListener {
        /**
         * Swipe refresh asks for data with true, the same flag load more passes as false.
         */
        override fun onRefresh() {
            requestData(true)
        }
    }

    /**
     * Sets up the cursor path. The owner must be both a LifecycleOwner and a ViewModelStoreOwner
     * for LoaderManager.getInstance, and this must run before reloadCursor, which needs
     * cursorCallback.
     */
    fun <O> initCursor(
        owner: O,
        loaderId: Int,
        args: Bundle? = Bundle.EMPTY,
        loader: (Bundle?) -> Loader<Cursor>,
        onLoadFinish: ((Cursor) -> Unit)? = null
    ) where O : LifecycleOwner, O : ViewModelStoreOwner {
        cursorLoaderId = loaderId
        cursorCallback = object : LoaderManager.LoaderCallbacks<Cursor> {
            override fun onCreateLoader(id: Int, args2: Bundle?): Loader<Cursor> {
                loaderArgs = args2
                return loader(args2)
            }

            // Rewinds the cursor before and after the optional callback, so the callback reads
            // from the first row and the adapter gets a cursor that is back at that row.
            override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
                if (data.count > 0) {
                    onLoadFinish?.let {
                        data.moveToFirst()
                        onLoadFinish.invoke(data)
                        data.moveToFirst()
                        // The side bar is shown only when a callback is given and rows exist. It
                        // is hidden on an empty result and left as is otherwise.
                        sideBar?.visibility = View.VISIBLE
                    }
                } else {
                    sideBar?.visibility = View.GONE
                }
                successCursor(data)
            }

            // The loader is about to release its cursor, so the adapter must drop its reference
            // first.
            override fun onLoaderReset(loader: Loader<Cursor>) {
                // loader 重置
                getCursorAdapter()?.swapCursor(null)
            }
        }
        // initLoader reuses a loader that already has this id, so calling this again does not
        // restart the query.
        LoaderManager.getInstance(owner).initLoader(loaderId, args, cursorCallback)
    }

    /**
     * restartLoader discards the current loader and queries again, by default with the args the
     * last loader was created with.
     */
    fun <O> reloadCursor(owner: O, args: Bundle? = loaderArgs) where O : LifecycleOwner, O : ViewModelStoreOwner {
        LoaderManager.getInstance(owner).restartLoader(cursorLoaderId, args, cursorCallback)
    }

    /**
     * Removes only the first item that matches and stops there. If that leaves the adapter empty,
     * success(null) switches the page to the no-result state.
     */
    fun removeItem(predicate: T.() -> Boolean) {
        getAdapter()?.data?.let { data ->
            data.indices.forEach {
                if (predicate.invoke(data[it])) {
                    getAdapter()?.remove(it)
                    if ((getAdapter()?.itemCount ?: 0) == 0) {
                        success(null)
                    }
                    return
                }
            }
        }
    }

    fun setAdapterListener(
        itemAction: ((T, Int) -> Unit)? = null,
        childAction: ((T, Int, View) -> Unit)? = null
    ) {
        // Does nothing until a BaseQuickAdapter has been bound.
        getAdapter()?.let {
            it.onItemClickListener = ItemClickHandler(it, itemAction, childAction)
            it.onItemChildClickListener = ItemChildClickHandler(it, itemAction, childAction)
        }
    }

    open fun setCursorAdapter(adapter: CursorKtlAdapter<out RecyclerView.ViewHolder>?) {
        cursorAdapter = adapter
    }


    fun setFailView(view: View?) {
        // Each setter replaces the wrapper's content, so a later call discards the earlier view.
        failWrap?.also {
            it.removeAllViews()
            it.addView(view)
        }
    }

    fun setFixedHeadView(view: View?) {
        fixedHeadWrap?.also {
            it.removeAllViews()
            it.addView(view)
        }
    }

    /**
     * Background 0 means leave the background unchanged. Any positive side padding overrides
     * paddingAll completely; for example, paddingAll 8 with paddingTop 4 ends as 0,4,0,0. Every
     * call with spacing above zero adds one more decoration.
     */
    fun setListRvParams(
        background: Int = 0, paddingAll: Int = 0,
        paddingLeft: Int = 0, paddingTop: Int = 0, paddingRight: Int = 0, paddingBottom: Int = 0,
        spacing: Int = 0, spacingEdge: Int = 0, orientation: Int = RecyclerView.VERTICAL
    ) {
        if (background != 0) {
            listRv.setBackgroundResource(background)
        }

        if (paddingAll > 0) {
            listRv.setPadding(paddingAll, paddingAll, paddingAll, paddingAll)
        }

        if (paddingLeft > 0 || paddingTop > 0 || paddingRight > 0 || paddingBottom > 0) {
            listRv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }

        if (spacing > 0) {
            listRv.addItemDecoration(
                SpacingItemDecoration(orientation, spacing, spacingEdge)
            )
        }
    }


    fun setNoInputView(view: View?) {
        noInputWrap?.also {
            it.removeAllViews()
            it.addView(view)
        }
    }

    fun setNoResultView(view: View?) {
        noResultWrap?.also {
            it.removeAllViews()
            it.addView(view)
        }
    }


    open fun setAdapter(adapter: BaseQuickAdapter<T, out BaseViewHolder>?) {
        this.adapter = adapter
    }

    /**
     * With load more on, a non-empty page replaces the list when newData is true or the list is
     * empty, and is appended otherwise. An empty page shows no-result only when it would leave the
     * list empty. For example, page 2 returning nothing after 20 items keeps the content and only
     * ends load more.
     */
    @JvmOverloads
    fun success(
        data: List<T>?,
        newData: Boolean = false,
        loadMoreEnd: Boolean = false,
        onFinish: (() -> Unit)? = null
    ) {
        swipeRefreshLayout?.isRefreshing = false
        if (loadMoreEnabled) {
            getAdapter()?.let {
                if (!data.isNullOrEmpty()) {
                    setState(STATE_CONTENT)
                    if (newData || it.data.isEmpty()) {
                        it.setNewData(data)
                    } else {
                        it.addData(data)
                    }

                    // loadMoreEnd hides further paging and runs onFinish. loadMoreComplete keeps
                    // the footer ready for the next page and skips onFinish.
                    if (it.isLoadMoreEnable()) {
                        if (loadMoreEnd) {
                            it.loadMoreEnd()
                            onFinish?.invoke()
                        } else {
                            it.loadMoreComplete()
                        }
                    } else {
                        onFinish?.invoke()
                    }
                } else {
                    // 无结果
                    if (newData || it.data.isEmpty()) {
                        setState(STATE_NO_RESULT)
                        it.setNewData(null)
                    }

                    if (it.isLoadMoreEnable()) {
                        it.loadMoreEnd()
                    }
                    onFinish?.invoke()
                }
            }
        } else {
            // Without load more, every result replaces the list, and the state follows whether the
            // result is empty.
            getAdapter()?.let {
                if (!data.isNullOrEmpty()) {
                    setState(STATE_CONTENT)
                } else {
                    setState(STATE_NO_RESULT)
                }

                it.setNewData(data)
                onFinish?.invoke()
            }

        }
    }

    /**
     * The cursor path has no paging: the adapter takes the new cursor and the state follows its
     * row count.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @JvmOverloads
    fun successCursor(data: Cursor, onFinish: (() -> Unit)? = null) {
        getCursorAdapter()?.let { adapter ->
            adapter.swapCursor(data)
        }
        if (data.count > 0) {
            setState(STATE_CONTENT)
        } else {
            setState(STATE_NO_RESULT)
        }
        onFinish?.invoke()
    }

    /**
     * 绑定activity
     */
    fun bindActivity(activity: Activity): PageListHelper<T> {
        // findViewById returns null for ids that are absent; the nullable wrappers tolerate this,
        // but listRv must exist because it is lateinit.
        noInputWrap = activity.findViewById(R.id.noInputWrap)
        noResultWrap = activity.findViewById(R.id.noResultWrap)
        failWrap = activity.findViewById(R.id.failWrap)
        fixedHeadWrap = activity.findViewById(R.id.fixedHeadWrap)
        swipeRefreshLayout = activity.findViewById(R.id.swipeFreshLayout)
        listRv = activity.findViewById(R.id.listRv)
        dialogTv = activity.findViewById(R.id.dialogTv)
        sideBar = activity.findViewById(R.id.sidebar)
        return this
    }

    /**
     * 绑定view
     */
    fun bindView(view: View): PageListHelper<T> {
        noInputWrap = view.findViewById(R.id.noInputWrap)
        noResultWrap = view.findViewById(R.id.noResultWrap)
        failWrap = view.findViewById(R.id.failWrap)
        fixedHeadWrap = view.findViewById(R.id.fixedHeadWrap)
        swipeRefreshLayout = view.findViewById(R.id.swipeFreshLayout)
        listRv = view.findViewById(R.id.listRv)
        dialogTv = view.findViewById(R.id.dialogTv)
        sideBar = view.findViewById(R.id.sidebar)
        return this
    }

    /**
     * 绑定fragment
     */
    fun bindFragment(fragment: Fragment): PageListHelper<T> {
        // requireView throws unless the fragment's view has been created, so call this from
        // onViewCreated or later.
        noInputWrap = fragment.requireView().findViewById(R.id.noInputWrap)
        noResultWrap = fragment.requireView().findViewById(R.id.noResultWrap)
        failWrap = fragment.requireView().findViewById(R.id.failWrap)
        fixedHeadWrap = fragment.requireView().findViewById(R.id.fixedHeadWrap)
        swipeRefreshLayout = fragment.requireView().findViewById(R.id.swipeFreshLayout)
        listRv = fragment.requireView().findViewById(R.id.listRv)
        dialogTv = fragment.requireView().findViewById(R.id.dialogTv)
        sideBar = fragment.requireView().findViewById(R.id.sidebar)
        return this
    }

    /**
     * 绑定adapter和其它
     */
    @Suppress("UNCHECKED_CAST")
    fun bindAdapter(
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?,
        loadMore: Boolean = false,
        refreshEnabled: Boolean = false,
        layoutManager: RecyclerView.LayoutManager,
        requestData: (Boolean) -> Unit
    ): PageListHelper<T> {
        // The adapter's runtime type picks the path. Only a BaseQuickAdapter gets load more, and
        // getAdapter stays null for a cursor adapter.
        loadMoreEnabled = loadMore
        if (adapter is CursorKtlAdapter<*>) {
            setCursorAdapter(adapter as? CursorKtlAdapter<out RecyclerView.ViewHolder>)
        } else if (adapter is BaseQuickAdapter<*, *>) {
            setAdapter(adapter as BaseQuickAdapter<T, out BaseViewHolder>)
        }

        this.layoutManager = layoutManager
        // listRv must already be bound by one of the bind methods, or this access throws.
        listRv.layoutManager = this.layoutManager

        if (loadMore) {
            getAdapter()?.let {
                // BaseQuickAdapter needs to be attached to the RecyclerView before it can manage
                // its load-more footer. Load more then asks for the next page with false.
                it.bindToRecyclerView(listRv)
                it.disableLoadMoreIfNotFullPage()
                it.setLoadMoreView(SimpleDataLoadMoreView())
                it.setOnLoadMoreListener({
                    requestData(false)
                }, listRv)
            }
        } else {
            getAdapter()?.setEnableLoadMore(false)
        }

        // The RecyclerView gets the adapter passed in, whichever path was chosen above.
        listRv.adapter = adapter

        // The refresh listener is installed even when refreshing is disabled, so enabling the
        // layout later is enough to turn refresh on.
        swipeRefreshLayout?.isEnabled = refreshEnabled
        swipeRefreshLayout?.setOnRefreshListener(RefreshListener(requestData))
        return this
    }

    private var dialogTv: TextView? = null
    private var sideBar: SideBar? = null

    /**
     * Uses the layout manager set in bindAdapter and casts it to LinearLayoutManager, so
     * bindAdapter must run first with that kind of manager.
     */
    fun bindSidebar(enable: Boolean = false, dataProvider: (() -> List<String>?)?): PageListHelper<T> {
        if (enable) {
            sideBar?.apply {
                visibility = View.VISIBLE
                setTextView(dialogTv)
                setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
                    override fun onTouchingLetterChanged(s: String?) {
                        // Jumps to the first name whose first character equals the touched letter,
                        // ignoring case; a null list from the provider ignores the touch.
                        val names = dataProvider?.invoke() ?: return
                        names.indices.forEach {
                            if (s.equals(names[it].substring(0, 1), true)) {
                                scrollListTo(it)
                                return
                            }
                        }
                    }
                })



                listRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // Runs once, after the scroll started by scrollListTo: the child at offset
                        // n from the first visible item is the target, and scrolling by its top
                        // moves it to the top edge.
                        if (pendingScroll) {
                            pendingScroll = false
                            val n = pendingScrollPosition - (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            if (n >= 0 && n < listRv.childCount) {
                                listRv.scrollBy(0, listRv.getChildAt(n).top)
                            }
                        }
                    }
                })

            }
        }

        return this
    }


    /**
     * Repeating the current state returns at once. Each wrapper changes visibility only when it
     * has content, so an unset wrapper keeps its layout visibility.
     */
    fun setState(state: Int) {
        if (state == this.state) {
            return
        }

        this.state = state

        noInputWrap?.also {
            if (it.childCount > 0) {
                it.visibility = if (state == STATE_NO_INPUT) View.VISIBLE else View.GONE
            }
        }

        noResultWrap?.also {
            if (it.childCount > 0) {
                it.visibility = if (state == STATE_NO_RESULT) View.VISIBLE else View.GONE
            }
        }

        failWrap?.also {
            if (it.childCount > 0) {
                it.visibility = if (state == STATE_FAIL) View.VISIBLE else View.GONE
            }
        }

        listRv.visibility = if (state == STATE_CONTENT) View.VISIBLE else View.GONE
    }

    @JvmOverloads
    fun fail(forceFail: Boolean = false, onFinish: (() -> Unit)? = null) {
        swipeRefreshLayout?.isRefreshing = false
        getAdapter()?.let {
            if (forceFail || it.data.isEmpty()) {
                setState(STATE_FAIL)
            }
            if (loadMoreEnabled) {
                it.loadMoreFail()
            }
            onFinish?.invoke()
        }
    }

    open fun getCursorAdapter(): CursorKtlAdapter<out RecyclerView.ViewHolder>? {
        return cursorAdapter
    }

    open fun getAdapter(): BaseQuickAdapter<T, out BaseViewHolder>? {
        return adapter
    }


    /**
     * Brings position to the top of the list. For example, with items 10 to 20 visible, 5 is
     * scrolled straight to the top and 15 is moved up by the top of child 5. Item 30 is first
     * scrolled into view, which leaves it at the bottom edge, and the scroll listener then
     * finishes the move.
     */
    private fun scrollListTo(position: Int) {
        val lm = layoutManager as LinearLayoutManager
        pendingScrollPosition = position
        val firstItem = lm.findFirstVisibleItemPosition()
        val lastItem = lm.findLastVisibleItemPosition()

        println("$firstItem  $lastItem")
        if (position <= firstItem) {
            listRv.scrollToPosition(position)
        } else if (position <= lastItem) {
            val top = listRv.getChildAt(position - firstItem).top
            listRv.scrollBy(0, top)
        } else {
            listRv.scrollToPosition(position)
            pendingScroll = true
        }
    }
}
