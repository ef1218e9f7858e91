/*
 * Fetches a hobby group's details by room id and publishes them through detailValue.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.contact.api.ContactApiHolder

suspend fun GroupViewModel.getHobbyDetail(roomId: Long) {
    val result = requestApi({ ContactApiHolder.getUtilApi().getHobbyGroupInfo(roomId) })
    if (result.code == 0) {
        // A null data payload posts nothing.
        result.data?.let { detailValue.postValue(it) }
    }
}
