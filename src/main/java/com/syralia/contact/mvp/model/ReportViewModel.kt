package com.syralia.contact.mvp.model

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syralia.base.bean.RequestResult
import com.syralia.base.bean.request.PreAuthorizedUploadRequest
import com.syralia.base.bean.request.TYPE_USER_REPORT
import com.syralia.base.bean.requestApi
import com.syralia.base.network.ApiProvider
import com.syralia.base.network.UploadClient
import com.syralia.comp.base.ui.FileUtils
import com.syralia.comp.base.ui.UriUtils
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.RequestReport
import com.syralia.contact.bean.ResponseReportType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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

    /**
     * [images] are the picture grid's items: each picture's uri, then the "add" placeholder. Each picture is
     * uploaded (pre-upload addresses, then its bytes to their put address) and the report carries their
     * addresses. Not in viewModelScope: the screen closes as soon as the report is handed over.
     */
    fun submitReport(targetType: Int, targetId: String, reason: String, reasonType: Int?, subType: Int?, images: List<String>?) {
        CoroutineScope(Dispatchers.Main).launch {
            submitResult.value = requestApi({
                val files = images.orEmpty().filter { it != "add" }.map { UriUtils.uriToFile(Uri.parse(it)) }
                val slots = ApiProvider.getApiService()
                    .preUploadUserFile(PreAuthorizedUploadRequest(TYPE_USER_REPORT, "image/jpeg"), files.size).blockingFirst().data
                files.forEachIndexed { i, file -> UploadClient(FileUtils.getMimeType(file.path, "image/jpeg"), file).uploadSync(slots[i].putUrl) }
                val report = RequestReport(targetType, targetId, reason, reasonType, subType, slots.map { it.getUrl })
                ContactApiHolder.contactCoroutineApi.commitReport(report)
            })
        }
    }
}
