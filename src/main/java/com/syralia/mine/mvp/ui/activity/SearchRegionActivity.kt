/*
 * Searches regions on the server and lets the user pick one. Each change to the search text calls
 * LocationViewModel.queryRegion, and regionResult either fills the list or marks the load as
 * failed. Tapping a leaf region confirms it and saves its code with updateRegion. Tapping a region
 * that has children opens SelectRegionActivity for that code and closes this screen. When
 * regionUpdated emits, event 90 is posted and the activity finishes.
 */
package com.syralia.mine.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.syralia.base.mvp.ui.activity.BaseListInSearchKtActivity
import com.syralia.base.mvp.ui.component.CommonDialog
import com.syralia.base.util.EmptyViews
import com.syralia.base.view.LoadingDialog
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.mine.R
import com.syralia.mine.bean.Region
import com.syralia.mine.mvp.model.LocationViewModel
import com.syralia.mine.mvp.ui.adapter.SelectRegionAdapter

class SearchRegionActivity : BaseListInSearchKtActivity<Region.Children>() {
    private val viewModelLazy = ViewModelLazy(
        LocationViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory })
    override fun onSearchTextChanged(query: String?) {
        // Every text change triggers a new remote query with the raw text, which may be null.
        viewModel.queryRegion(keyword = query)
    }

    override fun initData(savedInstanceState: Bundle?) {
        addColoredHeader(R.color.base_transparent_half)
        super.initData(savedInstanceState)
        listHelper.setNoResultView(EmptyViews.createEmptyView(this))
        listHelper.setAdapterListener({ item, position ->
            regionAdapter.selectChild(position, item)
            // A leaf region is saved after confirmation, otherwise its sub-regions are opened
            if (!item.hasChild) {
                CommonDialog(this)
                    .hideTitle()
                    .setContent(getString(R.string.setting_region_tip_prefix) + item.name)
                    .setPositiveButtonTextAndListener(R.string.base_ok, View.OnClickListener {
                        LoadingDialog.show(this)
                        // Only the leaf's code is sent, and success arrives through regionUpdated.
                        viewModel.updateRegion(item.code)
                    })
                    .setNegativeButtonText(R.string.cancel)
                    .show()
            } else {
                // pageType 1 and the region code sent as countryCode open the next level of the
                // region picker.
                startActivity(
                    Intent(this, SelectRegionActivity::class.java)
                        .putExtra("pageType", 1)
                        .putExtra("countryCode", item.code)
                )
                // Closing here means Back from the next screen skips this search page.
                finish()
            }
        })
        viewModel.regionResult.observe(this, Observer {
            // A code of 0 means success, and the children list is handed over even if it is null.
            if (it.code == 0) {
                listHelper.success(it.data?.children)
            }
            if (it.code != 0) {
                // Every nonzero code reaches the else branch and reports a failure.
                when (it.code) {
                    else ->
                        listHelper.fail()
                }
            }
        })
        viewModel.regionUpdated.observe(this, Observer {
            EventBusHelper.post(90)
            finish()
        })
    }

    /**
     * The adapter is created on first access and reused by both getAdapter and the selection
     * callback.
     */
    private val adapterLazy: Lazy<SelectRegionAdapter> = lazy { SelectRegionAdapter() }

    private val regionAdapter: SelectRegionAdapter by adapterLazy

    override fun getAdapter() = regionAdapter
    private val viewModel: LocationViewModel by viewModelLazy
}
