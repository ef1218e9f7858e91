/*
 * Holds state for a location screen. It looks up regions over the network and updates the user's
 * hometown or region through AgencyRouter, publishing each outcome as read-only LiveData.
 * queryRegion builds a JSON body from only the filters that are not null, calls the region API
 * inside viewModelScope and posts the wrapped result. Both update methods post true only when the
 * callback output reports success. A failed update posts nothing, so observers see no change.
 */
package com.syralia.mine.mvp.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import androidx.work.Data
import com.google.gson.JsonObject
import com.syralia.base.bean.RequestResult
import com.syralia.base.bean.requestApi
import com.syralia.base.network.RequestBodyFactory
import com.syralia.lib_agency.work.AgencyRouter
import com.syralia.lib_agency.work.callback.DataCallback
import com.syralia.mine.bean.Region
import com.syralia.mine.network.MineApis
import kotlinx.coroutines.launch

class LocationViewModel : ViewModel() {
    /**
     * The mutable backing fields stay private, and each public property exposes the same object as
     * read-only LiveData.
     */
    private var mutableRegionResult = MutableLiveData<RequestResult<Region>>()
    val regionResult: LiveData<RequestResult<Region>> = mutableRegionResult

    private var regionUpdateSuccess = MutableLiveData<Boolean>()
    val regionUpdated: LiveData<Boolean> = regionUpdateSuccess

    private var hometownUpdateSuccess = MutableLiveData<Boolean>()
    val hometownUpdated: LiveData<Boolean> = hometownUpdateSuccess

    /**
     * 获取国家、省份、城市
     * @param keyword 搜索关键词
     * @param country 国家
     * @param region 地区
     */
    fun queryRegion(keyword: String? = null, country: String? = null, region: String? = null) {
        // Null arguments are left out, so a call with no arguments sends {}, and
        // queryRegion(country = "X") sends {"country":"X"}.
        val js = JsonObject()
        keyword?.let {
            js.addProperty("keyword", it)
        }
        country?.let {
            js.addProperty("country", it)
        }
        region?.let {
            js.addProperty("region", it)
        }
        // The request is cancelled along with viewModelScope when the ViewModel is cleared; in
        // that case nothing is posted.
        viewModelScope.launch {
            val result = requestApi({
                MineApis.INSTANCE.regionApi.getCountryRegion(RequestBodyFactory.jsonBody(js.toString()))
            })
            // postValue hands the result to the main thread, and several posts in quick succession
            // may collapse into the last one.
            mutableRegionResult.postValue(result)
        }
    }

    fun updateHometown(hometown: String) {
        AgencyRouter.startContactTaskWithCallback(object : DataCallback {
            override fun onOutputData(outputData: Data) {
                // A missing success flag defaults to false and is handled the same as a failure.
                if (outputData.getBoolean("worker_out_is_success", false)) {
                    hometownUpdateSuccess.postValue(true)
                }
            }
        }, "update", "worker_param_update_user",
                "worker_param_err_toast", "worker_param_update_user_hometown", hometown)
    }

    /**
     * Mirrors updateHometown and differs only in the parameter key and the LiveData it posts to.
     */
    fun updateRegion(region: String) {
        AgencyRouter.startContactTaskWithCallback(object : DataCallback {
            override fun onOutputData(outputData: Data) {
                if (outputData.getBoolean("worker_out_is_success", false)) {
                    regionUpdateSuccess.postValue(true)
                }
            }
        }, "update", "worker_param_update_user",
                "worker_param_err_toast", "worker_param_update_user_region", region)
    }
}
