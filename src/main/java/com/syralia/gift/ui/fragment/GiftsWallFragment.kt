/*
 * Shows a user's gifts in a grid, either the whole gift wall or the paged history, depending on
 * the "isWall" argument. onCreate reads the arguments. onActivityCreated then builds the list,
 * adapter, empty and failure views and the fragment's own GiftsViewModel. It observes both
 * LiveData fields and starts the first query. Every result goes through update. A null list there
 * means failure, and an empty list means nothing more to show. History pages are appended to the
 * adapter while the wall is replaced whole. The failure view's retry and the adapter's load-more
 * callback both call query again.
 */
package com.syralia.gift.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.syralia.base.util.EmptyViews
import com.syralia.base.view.simpledatalist.SimpleDataLoadMoreView
import com.syralia.comp.base.ui.DensityUtil
import com.syralia.comp.pay.bean.Gift
import com.syralia.gift.R
import com.syralia.gift.request.GiftsViewModel
import com.syralia.gift.ui.adapter.GiftsListAdapter
import androidx.recyclerview.widget.RecyclerView

class GiftsWallFragment : Fragment() {

    private lateinit var mAdapter: GiftsListAdapter
    private lateinit var viewModel: GiftsViewModel
    private lateinit var userId: String
    private lateinit var emptyView: View
    private lateinit var failView: View
    /**
     * Overwritten from arguments in onCreate, before onActivityCreated uses it.
     */
    private var isWall = true


    private fun query() {
        if (isWall) {
            viewModel.loadWallGifts(userId)
        } else {
            viewModel.loadHistory(userId)
        }
    }

    /**
     * Null means the request failed or came back empty. A non-null empty list only appears if the
     * server sent one.
     */
    private fun update(sources: List<Gift>?) {
        // The wall always replaces the whole list. For null the failure view is chosen, and for an
        // empty list the empty view is.
        if (isWall) {
            mAdapter.setNewData(sources)

            if (sources == null) {
                mAdapter.setEmptyView(failView)
            } else if (sources.isEmpty()) {
                mAdapter.setEmptyView(emptyView)
            }
        } else {
            // The first history page replaces the list and later pages are appended. Null or empty
            // pages add nothing.
            if (mAdapter.itemCount == 0) {
                mAdapter.setNewData(sources)
            } else {
                if (!sources.isNullOrEmpty()) {
                    mAdapter.addData(sources)
                }
            }

            // Sets the load-more footer state. The failure or empty view is shown only when
            // nothing was loaded. For example, 20 items followed by an empty page gives
            // loadMoreEnd and keeps the 20 items.
            if (sources == null) {
                mAdapter.loadMoreFail()
                if (mAdapter.itemCount == 0) {
                    mAdapter.setEmptyView(failView)
                }
            } else if (sources.isEmpty()) {
                mAdapter.loadMoreEnd()
                if (mAdapter.itemCount == 0) {
                    mAdapter.setEmptyView(emptyView)
                }
            } else {
                mAdapter.loadMoreComplete()
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The wall uses 25dp side padding and 4 columns, and the history uses 15dp and 3 columns.
        val space = DensityUtil.dpToPx(context, if (isWall) { 25f } else { 15f }).toInt()
        requireView().findViewById<RecyclerView>(R.id.listRv).setPadding(space, 0, space, 0)
        // Scoped to this fragment, so each tab gets its own ViewModel and its own history offset.
        viewModel = ViewModelProvider(this).get(GiftsViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.listRv).layoutManager = GridLayoutManager(requireContext(), if (isWall) { 4 } else { 3 })
        mAdapter = GiftsListAdapter(context, isWall)

        emptyView = EmptyViews.createEmptyView(context)
        // Retry repeats the same query. For history it uses the offset of the last good page.
        failView = EmptyViews.createFailedView(context) {
            query()
        }

        requireView().findViewById<RecyclerView>(R.id.listRv).adapter = mAdapter
        if (!isWall) {
            mAdapter.setLoadMoreView(SimpleDataLoadMoreView())
            mAdapter.setOnLoadMoreListener({
                // Load-more queries only once items are shown, so the first page comes from the
                // query at the end of this method.
                if (mAdapter.itemCount > 0) {
                    query()
                }
            }, requireView().findViewById<RecyclerView>(R.id.listRv))
            mAdapter.disableLoadMoreIfNotFullPage(requireView().findViewById<RecyclerView>(R.id.listRv))
        }

        // Both are observed, but query only ever triggers the loader matching isWall.
        viewModel.wallGifts.observe(viewLifecycleOwner, Observer {
            update(it)
        })
        viewModel.historyGifts.observe(viewLifecycleOwner, Observer {
            update(it)
        })

        query()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always puts both keys, but a null userId given to it makes the next line
        // throw.
        isWall = arguments?.getBoolean("isWall")!!
        userId = arguments?.getString("userId")!!

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.gift_fragment_wall, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds the fragment with the arguments that onCreate reads back.
     */
    companion object Factory {
        fun newInstance(isWall: Boolean, userId: String?) = GiftsWallFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isWall", isWall)
                putString("userId", userId)
            }
        }
    }
}
