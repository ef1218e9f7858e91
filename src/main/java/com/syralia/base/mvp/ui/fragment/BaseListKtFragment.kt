/*
 * Base fragment for list screens that inflates a shared list layout and builds a PageListHelper
 * once the activity is created. The helper is wired to the subclass's adapter, layout manager and
 * paging, refresh and cache flags, then initListView and a first queryData run. The helper calls
 * back into queryData with a refresh flag when it needs data. It reads filterKeys through a
 * lambda, so a later setFilterKeys is seen on each read. Subclasses supply the adapter, the query
 * and the list setup, and refreshAdapter picks a cursor reload or a plain notify.
 */
package com.syralia.base.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syralia.base.R
import com.syralia.base.mvp.ui.component.PageListHelper
import com.syralia.database.widget.CursorKtlAdapter

abstract class BaseListKtFragment<T> : Fragment() {

    private lateinit var listHelper: PageListHelper<T>

    /**
     * Created on first use because requireContext() throws before the fragment is attached.
     */
    private val _layoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    private var filterKeys: ArrayList<String>? = null

    private var refreshable = false

    private var paged = false

    private var cacheable = false


    protected fun setListHelper(listHelper: PageListHelper<T>) {
        this.listHelper = listHelper
    }

    protected fun setFilterKeys(filterKeys: ArrayList<String>?) {
        this.filterKeys = filterKeys
    }

    protected open fun isPaged() = paged

    protected open fun isCacheable() = cacheable

    protected open fun isRefreshable() = refreshable

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This replaces any helper passed earlier to setListHelper. The isPaged, isRefreshable and
        // isCacheable overrides are read only once here, so they must already return their final
        // values by now.
        listHelper = PageListHelper<T>()
                .bindFragment(this)
                .bindAdapter(getAdapter(), isPaged(), isRefreshable(), getLayoutManager()) {
                    queryData(it)
                }.bindSidebar(isCacheable()) {
                    filterKeys
                }

        initListView()
        queryData()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.base_fragment_list, container, false)
    }

    protected fun getListHelper() = listHelper

    protected fun getFilterKeys(): ArrayList<String>? {
        return filterKeys
    }

    protected abstract fun queryData(refresh: Boolean = true)

    protected abstract fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>

    protected open fun getLayoutManager(): RecyclerView.LayoutManager {
        return _layoutManager
    }

    protected abstract fun initListView()

    fun refreshAdapter() {
        if (getAdapter() is CursorKtlAdapter) {
            listHelper.reloadCursor(this)
        } else {
            getAdapter().notifyDataSetChanged()
        }
    }
}
