/*
 * Joins a room via joinUnlimited and posts the extracted status to joinResult.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.contact.api.ContactApiHolder

suspend fun GroupViewModel.joinGroup(roomId: Long) {
    val request = suspend {
        ContactApiHolder.getUtilApi().joinUnlimited(roomId)
    }

    // Null data gives a null status.
    val result = requestApi(request, { it?.status })
    joinResult.postValue(result)
}
