/*
 * Rejects a friend request through the contact API and posts the outcome, paired with the caller's
 * list position, to mutableCount.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.contact.api.ContactApiHolder

suspend fun ContactViewModel.refuseFriendRequest(userId: String,position:Int) {
    mutableCount.value = requestApi({
        refuseRequestFriendResult(userId)
    }, {
        position
    })
}

private suspend fun refuseRequestFriendResult(userId: String) = ContactApiHolder.contactCoroutineApi.rejectFriendRequest(userId)
