/*
 * Shows a searchable list of countries and saves the one the user confirms as their hometown.
 * CountryManager supplies the full list through a listener, and it is stored in dataList, where
 * the base list activity searches it. The fields it searches depend on the app locale, and the
 * adapter highlights the matched keys. Tapping a country opens a confirmation dialog, and
 * confirming sends the country's region to LocationViewModel. When hometownUpdated emits, the
 * screen shows a toast, posts event 90 and closes.
 */
package com.syralia.mine.mvp.ui.activity

import android.os.Bundle
import android.util.Pair
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.syralia.base.bean.Country
import com.syralia.base.mvp.ui.activity.BaseListInSearchKtActivity
import com.syralia.base.mvp.ui.component.CommonDialog
import com.syralia.base.storage.CountryManager
import com.syralia.base.storage.LocaleManager
import com.syralia.base.util.EmptyViews
import com.syralia.base.view.LoadingDialog
import com.syralia.base.view.ToastUtils
import com.syralia.database.bean.SearchKey
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.mine.R
import com.syralia.mine.mvp.model.LocationViewModel
import com.syralia.mine.mvp.ui.adapter.SelectHometownAdapter
import java.util.Locale

class SearchHometownActivity : BaseListInSearchKtActivity<Country>() {

    private val viewModelLazy = ViewModelLazy(
        LocationViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory })

    override val isRemoteSearchEnabled: Boolean = true

    override fun getTitleRes() = R.string.search_country_hint

    // Chinese locale searches the name in both field sets, others only in the second
    override fun getSearchFields(): Pair<Array<String>, Array<String>> {
        val locale = LocaleManager.getAppLocale()
        // The match ignores case, so a locale country of "cn" or "CN" both pick the first branch,
        // which puts "name" in both arrays.
        return if ("CN".equals(locale.country, true)){
            Pair(arrayOf("name"), arrayOf("name"))
        } else {
            Pair(arrayOf(), arrayOf("name"))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        addColoredHeader(R.color.base_transparent_half)
        listHelper.setNoResultView(EmptyViews.createEmptyView(this))
        super.initData(savedInstanceState)
        // A null item is passed through and then ignored in confirmHometown, and the position is
        // not used.
        listHelper.setAdapterListener({ item, _ -> confirmHometown(item) })
        // The countries arrive through the listener callback rather than as a return value, and
        // the loaded list replaces dataList.
        CountryManager.getInstance(true).loadCountries(object : CountryManager.CountryListener {
            override fun onCountriesLoaded(countries: MutableList<Country>) {
                dataList = countries
            }
        })
        // This only fires after updateHometown reports success; it confirms with a toast, posts
        // event 90 and closes the screen.
        viewModel.hometownUpdated.observe(this, Observer {
            ToastUtils.show(R.string.setting_success)
            EventBusHelper.post(90)
            finish()
        })
    }

    /**
     * The adapter is built on first access, for example when the base class calls getAdapter.
     */
    private val adapterLazy: Lazy<SelectHometownAdapter> = lazy {
        SelectHometownAdapter(false, false)
    }

    private val hometownAdapter: SelectHometownAdapter by adapterLazy

    override fun getAdapter() = hometownAdapter

    /**
     * Only the country name is searched; the extra argument is ignored.
     */
    override fun getSearchableText(t: Country, extra: String?): String? {
        return t.name
    }

    override fun onSearchKeyPrepared(key: SearchKey?) {
        // When key is null, null is passed on as the keyword.
        hometownAdapter.setKeyword(key?.matchRexKeys)
    }

    private fun confirmHometown(country: Country?) {
        country ?: return
        // The dialog text inserts the country name into the localized template; Cancel closes the
        // dialog without saving.
        CommonDialog(this)
            .hideTitle()
            .setContent(String.format(Locale.getDefault(), getString(R.string.dialog_confirm_your_hometown), country.name))
            .setNegativeButtonText(R.string.cancel)
            .setPositiveButtonTextAndListener(R.string.base_sure, View.OnClickListener {
                LoadingDialog.show(this)
                // The region is sent, not the display name, and the result comes back through
                // hometownUpdated.
                viewModel.updateHometown(country.region)
            })
            .show()
    }

    /**
     * The view model is declared below initData, but it is resolved lazily on first use, so it is
     * ready when initData observes it.
     */
    private val viewModel: LocationViewModel by viewModelLazy

}
