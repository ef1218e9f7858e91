/*
 * Loads topic search results on the IO dispatcher and publishes each outcome as a RequestResult
 * through resultLiveData. queryKey carries the paging offset between calls: each response
 * overwrites it, and callers set it to null to restart.
 */
package com.syralia.moment.mvp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syralia.base.bean.RequestResult
import com.syralia.base.bean.parse
import com.syralia.database.beanextra.ArticleTopic
import com.syralia.moment.bean.AddTopicList
import com.syralia.moment.api.MomentApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopicViewModel : ViewModel() {

    private val mutableResult = MutableLiveData<RequestResult<List<ArticleTopic>>>()
    val resultLiveData: LiveData<RequestResult<List<ArticleTopic>>> = mutableResult

    // Offset returned by the previous response, sent with the next request
    var queryKey: String? = null

    fun query(key: String? = null) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // On the first call queryKey is null, and later calls send the offset from the
                    // previous response.
                    val result = MomentApi.getTopicApi().searchTopicList(AddTopicList.Request(key, queryKey))
                    val parse = this@TopicViewModel.parse(result, {
                        // A null body sets queryKey to null and yields an empty list.
                        queryKey = it?.offset
                        it?.list ?: emptyList()
                    }, true)
                    // postValue is needed off the main thread. Posts made close together may reach
                    // the observer as only the latest one.
                    mutableResult.postValue(parse)
                } catch (e: Exception) {
                    // Any exception becomes a failure result, and queryKey stays unchanged.
                    mutableResult.postValue(RequestResult.failure(exception = e))
                }
            }
        }
    }
}
