/*
 * Lets the user search a list of map places and return one to the caller. Setup runs in
 * scrollListToTop, which reads the caller's coordinates and optional "maplist" items from the
 * intent. It also installs a click handler that returns the chosen item. Typed text goes to
 * onSearchTextChanged, which queries NearbySearch, and onKeywordChanged fetches further keyword
 * pages. Both deliver results through a MapDataListener built by createSearchCallback.
 */
package com.syralia.message.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.util.Pair
import android.view.View
import com.syralia.base.mvp.ui.activity.BaseListInSearchKtActivity
import com.syralia.base.storage.LocationHelper
import com.syralia.base.util.EmptyViews
import com.syralia.message.R
import com.syralia.message.bean.MapItem
import com.syralia.message.callback.MapDataListener
import com.syralia.message.manager.NearbySearch
import com.syralia.message.mvp.ui.adapter.MapItemListAdapter

class SearchMapActivity : BaseListInSearchKtActivity<MapItem>() {

    private val mapAdapter: MapItemListAdapter by lazy { MapItemListAdapter(true) }

    override fun getAdapter() = mapAdapter

    private val searchable = true

    private var useGeoSearch = false
    private var myLat = 0.0
    private var myLng = 0.0

    /**
     * Each call builds a new listener, and that listener forwards loaded items to
     * listHelper.success with the append flag chosen when it was created.
     */
    private fun createSearchCallback(append: Boolean = true) = object : MapDataListener {
        override fun onMapDataStart() {
            listHelper.fail()
        }

        override fun onMapDataLoaded(list: List<MapItem>?) {
            listHelper.success(list, append)
        }
    }

    override fun onSearchTextChanged(keyword: String?) {
        if (useGeoSearch) {
            NearbySearch.searchGoogleNearbyByType(myLat, myLng, keyword, createSearchCallback())
        } else {
            NearbySearch.searchAmapByKeyword(this, myLat, myLng, keyword, 0, createSearchCallback())
        }
    }

    /**
     * Keyword search is turned off when the caller sets the "isGoogleMap" extra to true.
     */
    override val isKeywordSearchEnabled: Boolean get() = !intent.getBooleanExtra("isGoogleMap", false)

    override val isRemoteSearchEnabled: Boolean get() = searchable

    override fun getSearchFields() = Pair<Array<String>, Array<String>>(arrayOf("name"), arrayOf("name"))

    override fun scrollListToTop() {
        addColoredHeader(R.color.base_transparent_half)
        listHelper.setNoResultView(EmptyViews.createEmptyView(this))
        super.scrollListToTop()
        // 361.0 is taken when the caller sent no coordinate extra.
        myLat = intent.getDoubleExtra("myLat", 361.0)
        myLng = intent.getDoubleExtra("myLng", 361.0)
        val dataList = intent.getParcelableArrayListExtra<MapItem>("maplist")
        if (dataList != null) {
            this.dataList = dataList
        }

        // The result is set only for items with valid coordinates, but every tap finishes the
        // activity. So an invalid item closes the screen with whatever result was set before,
        // RESULT_CANCELED by default.
        listHelper.setAdapterListener({ t: MapItem, index: Int ->
            if (LocationHelper.isValidCoordinate(t.lat, t.lng)) {
                val intent = Intent()
                intent.putExtra("locationBean", t)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        })
    }


    override fun onKeywordChanged(keyword: String?) {
        if (useGeoSearch) return
        // The next page comes from the loaded count. 40 items gives 40 % 20 = 0 and requests page
        // 40 / 20 + 1 = 3, while 45 items stops loading. An empty list requests page 1.
        val pageSize = mapAdapter.data.size
        // A partly filled last page means there is nothing more to load
        if (pageSize % 20 > 0) {
            listHelper.success(null)
        } else {
            NearbySearch.searchAmapByKeyword(this, myLat, myLng, keyword, pageSize / 20 + 1, createSearchCallback(false))
        }
    }

    fun getCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var v = viewCache!!.get(i)
        if (v == null) {
            v = this.findViewById(i)
            viewCache!!.put(i, v)
        }
        return v
    }


    /**
     * searchField is ignored, so only the item's name is ever matched, in line with
     * getSearchFields.
     */
    override fun getSearchableText(obj: MapItem, searchField: String?) = obj.name

    fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null
}
