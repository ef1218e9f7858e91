/*
 * Picks a location in up to three levels (country, region, city), each shown by a new instance of
 * this same activity. The level and the parent codes arrive as intent extras, and queryRegion
 * loads the children for that level. Tapping a row records its code for the current level. If the
 * row has children, the next level is opened; if it has none, Save is enabled. Save joins the
 * recorded codes with commas and calls updateRegion. On success, event 90 is posted, so every open
 * level that receives it finishes.
 */
package com.syralia.mine.mvp.ui.activity

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.mvp.ui.activity.BaseListWithSearchKtActivity
import com.syralia.base.view.LoadingDialog
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.mine.R
import com.syralia.mine.bean.Region
import com.syralia.mine.mvp.model.LocationViewModel
import com.syralia.mine.mvp.ui.adapter.SelectRegionAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/Mine/SelectRegionActivity")
open class SelectRegionActivity : BaseListWithSearchKtActivity<Region.Children>() {

    // 0: country level, 1: region level, 2: city level
    private var pageType = 0

    /**
     * Received from the extras on levels 1 and 2, and overwritten when a row is tapped on level 0.
     */
    private var countryCode: String? = null

    /**
     * Received from the extras on level 2, and overwritten when a row is tapped on level 1.
     */
    private var regionCode: String? = null

    /**
     * Set only by a row tap on level 2, since no extra carries it.
     */
    private var cityCode: String? = null

    private val viewModel by viewModels<LocationViewModel>()

    private val regionAdapter by lazy { SelectRegionAdapter() }

    override fun getAdapter() = regionAdapter

    override fun initData() {
        pageType = intent.getIntExtra("pageType", 0)
        countryCode = intent.getStringExtra("countryCode")
        regionCode = intent.getStringExtra("regionCode")

        toolbar.setTitle(R.string.mine_modify_the_area)
            .setRightText(R.string.mine_label_save)
            .setRightTextClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Codes are joined in country, region, city order, skipping any null code; for
                    // example, country A and region B without a city give "A,B".
                    val sb = StringBuilder()

                    // This check comes before the loading dialog, so with no country nothing is
                    // shown and nothing is sent.
                    if (countryCode == null) return

                    LoadingDialog.show(this@SelectRegionActivity)

                    if (countryCode != null) {
                        sb.append(countryCode)
                    }
                    if (regionCode != null) {
                        sb.append(",").append(regionCode)
                    }
                    if (cityCode != null) {
                        sb.append(",").append(cityCode)
                    }

                    viewModel.updateRegion(sb.toString())
                }
            })
            .setRightEnabled(false)

        // Search is offered only on the country level.
        if (pageType != 0) {
            setSearchVisible(false)
        }

        listHelper.setAdapterListener({ item, position ->
            regionAdapter.selectChild(position, item)

            when (pageType) {
                0 -> countryCode = item.code
                1 -> regionCode = item.code
                2 -> cityCode = item.code
            }

            // A leaf row completes the selection, so Save becomes tappable; otherwise the next
            // level is pushed with the codes chosen so far.
            if (!item.hasChild) {
                toolbar.setRightEnabled(true)
            } else {
                val intent = Intent(this, SelectRegionActivity::class.java)
                when (pageType) {
                    0 -> {
                        intent.putExtra("pageType", 1)
                            .putExtra("countryCode", countryCode)
                    }
                    1 -> {
                        intent.putExtra("pageType", 2)
                            .putExtra("countryCode", countryCode)
                            .putExtra("regionCode", regionCode)
                    }
                }
                startActivity(intent)
            }
        })

        viewModel.regionResult.observe(this) {
            // Code 0 fills the list with the returned children; any other code marks the load as
            // failed.
            if (it.code == 0) {
                listHelper.success(it.data?.children)
            }
            if (it.code != 0) {
                listHelper.fail()
            }
        }

        viewModel.regionUpdated.observe(this) {
            // Posting 90 closes the earlier levels still on the back stack as well as this one,
            // through their onExitPage handlers.
            EventBusHelper.post(90)
            finish()
        }
    }

    override fun queryData(loadMore: Boolean) {
        // Reads the extras rather than the fields, so the query uses the parent codes passed in
        // and not a code tapped on this page.
        viewModel.queryRegion(country = intent.getStringExtra("countryCode"), region = intent.getStringExtra("regionCode"))
    }

    override fun useEventBus() = true

    override fun onSearchTransition(options: ActivityOptionsCompat?) {
        startActivity(Intent(this, SearchRegionActivity::class.java), options?.toBundle())
    }

    // 90 is the event type that asks the location pages to close
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitPage(message: EventBusHelper.EventMessage) {
        if (90 == message.type) {
            finish()
        }
    }
}
