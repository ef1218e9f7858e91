/*
 * Lists countries from CountryManager so the user can pick a hometown. Tapping a row opens a
 * confirm dialog, and confirming shows a loading dialog and passes that country's region to
 * LocationViewModel. When hometownUpdated emits, the page shows a success toast and finishes. The
 * search action opens SearchHometownActivity instead of filtering in place.
 */
package com.syralia.mine.mvp.ui.activity

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Observer
import com.syralia.base.bean.Country
import com.syralia.base.mvp.ui.activity.BaseListWithSearchKtActivity
import com.syralia.base.mvp.ui.component.CommonDialog
import com.syralia.base.storage.CountryManager
import com.syralia.base.view.LoadingDialog
import com.syralia.base.view.ToastUtils
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.mine.R
import com.syralia.mine.mvp.model.LocationViewModel
import com.syralia.mine.mvp.ui.adapter.SelectHometownAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class SelectHometownActivity : BaseListWithSearchKtActivity<Country>() {

    private val viewModel by viewModels<LocationViewModel>()

    private val hometownAdapter by lazy { SelectHometownAdapter() }

    override fun getAdapter() = hometownAdapter

    override fun isSearchHintEnabled() = true

    override fun initData() {
        toolbar.setTitle(R.string.login_tx_sel_country)
        // Every row tap goes to confirmHometown, which returns early when the tapped item is null.
        listHelper.setAdapterListener({ t, _ ->
            confirmHometown(t)
        })

        // This observer is what closes the page after a confirmed update, so it must be registered
        // here in initData, before any update can be requested.
        viewModel.hometownUpdated.observe(this, Observer {
            ToastUtils.show(R.string.setting_success)
            finish()
        })
    }

    override fun queryData(loadMore: Boolean) {
        // The loadMore flag is ignored, so each query reloads the full country list through the
        // listener callback.
        val countryManager = CountryManager.getInstance(false)
        countryManager.loadCountries(object : CountryManager.CountryListener {
            override fun onCountriesLoaded(countries: MutableList<Country>) {
                listHelper.success(countries)
                // userIds gets one sortLetter per country in list order, so index i matches row i.
                userIds = countries.map { it.sortLetter }
            }
        })
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onSearchTransition(options: ActivityOptionsCompat?) {
        startActivity(Intent(this, SearchHometownActivity::class.java), options?.toBundle())
    }

    private fun confirmHometown(item: Country?) {
        if (item == null) return
        val dialog = CommonDialog(this).hideTitle()
        // The country's display name is put into the localized confirm message, formatted with the
        // device's default locale.
        dialog.setContent(String.format(Locale.getDefault(), getString(R.string.dialog_confirm_your_hometown), item.name))
            .setNegativeButtonText(R.string.cancel)
            .setPositiveButtonTextAndListener(R.string.base_sure, object : View.OnClickListener {
                override fun onClick(view: View) {
                    LoadingDialog.show(this@SelectHometownActivity)
                    // The country's region value is sent, not its display name.
                    viewModel.updateHometown(item.region)
                }
            })
            .show()
    }

    // 90 is the event type that asks the location pages to close
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitPage(message: EventBusHelper.EventMessage) {
        if (90 == message.type) {
            finish()
        }
    }
}
