/*
 * Shows the list of report types through BaseListKtFragment's list helper. When showHeader is
 * true, it adds a header, loads types from the shared ReportViewModel, and fills the list on a
 * zero response code. On any other code it shows a failure view whose retry fetches again. When
 * showHeader is false, the list is filled only through showReportTypes. Tapping a type either
 * selects it or passes its sub types to ReportActivity, depending on whether it has any.
 */
package com.syralia.contact.mvp.ui.fragment

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.syralia.base.mvp.ui.fragment.BaseListKtFragment
import com.syralia.base.util.EmptyViews
import com.syralia.contact.R
import com.syralia.contact.bean.ResponseReportType
import com.syralia.contact.mvp.model.ReportViewModel
import com.syralia.contact.mvp.ui.activity.ReportActivity
import com.syralia.contact.mvp.ui.adapter.ReportTypeListAdapter

class ReportTypeListFragment : BaseListKtFragment<ResponseReportType>() {

    companion object {
        /**
         * showHeader is kept in arguments, so a recreated fragment keeps it.
         */
        fun newInstance(showHeader: Boolean): ReportTypeListFragment {
            val fragment = ReportTypeListFragment()
            fragment.arguments = Bundle().apply { putBoolean("showHeader", showHeader) }
            return fragment
        }
    }

    private val viewModel: ReportViewModel by activityViewModels()
    /**
     * Missing arguments or a missing key both count as true.
     */
    private val showHeader: Boolean get() = arguments?.getBoolean("showHeader", true) ?: true
    private val typeAdapter: ReportTypeListAdapter by lazy { ReportTypeListAdapter() }

    override fun getAdapter() = typeAdapter

    /**
     * Only the initial load fetches. Later queries, such as paging, do nothing.
     */
    override fun queryData(isInit: Boolean) {
        if (isInit) {
            viewModel.fetchReportTypes()
        }
    }

    /**
     * This is how the header-less list receives its data.
     */
    fun showReportTypes(subList: List<ResponseReportType>) {
        getListHelper().success(subList)
    }

    override fun initListView() {
        if (showHeader) {
            typeAdapter.addHeaderView(EmptyViews.inflateView(context, R.layout.contact_header_report))

            // Retry calls queryData(true), which fetches the types again. The result arrives
            // through the observer below.
            getListHelper().setFailView(EmptyViews.createFailedView(context) {
                queryData(true)
            })

            // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
            viewModel.getReportTypes().observe(viewLifecycleOwner, Observer {

                // A non-zero code counts as a failure, and only a zero code delivers the data to
                // the list.
                if (it.code != 0) {
                    getListHelper().fail()
                }

                if (it.code == 0) {
                    getListHelper().success(it.data)
                }
            })
        }

        // types with sub types open the sub list, the others are selected directly
        getListHelper().setAdapterListener({ item, _ ->
            if (item.sub == null || item.sub.isEmpty()) {
                (activity as ReportActivity).selectType(showHeader, item.type)
            } else {
                (activity as ReportActivity).onTypesLoaded(item.type, item.sub)
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
