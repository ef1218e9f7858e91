package com.syralia.contact.mvp.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syralia.base.bean.RequestResult
import com.syralia.base.bean.requestApi
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.RequestReport
import com.syralia.contact.bean.ResponseReportType
import kotlinx.coroutines.launch

/**
 * State of the report screen: the two-level report reasons, and the result of submitting a report.
 */
class ReportViewModel : ViewModel() {

    private val reportTypes = MutableLiveData<RequestResult<List<ResponseReportType>>>()

    val submitResult = MutableLiveData<RequestResult<String>>()

    fun getReportTypes(): LiveData<RequestResult<List<ResponseReportType>>> = reportTypes

    fun fetchReportTypes() {
        viewModelScope.launch {
            reportTypes.value = requestApi({ ContactApiHolder.contactCoroutineApi.getReportReasons() })
        }
    }

    fun submitReport(targetType: Int, targetId: String, reason: String, reasonType: Int?, subType: Int?, images: List<String>?) {
        viewModelScope.launch {
            val report = RequestReport(targetType, targetId, reason, reasonType, subType, images)
            submitResult.value = requestApi({ ContactApiHolder.contactCoroutineApi.commitReport(report) })
        }
    }
}
