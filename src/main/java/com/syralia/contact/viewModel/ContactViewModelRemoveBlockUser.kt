/*
 * Removes a user from the server blacklist, updates local data on success, then publishes the
 * result to mutableSendVerifyResult.
 */
package com.syralia.contact.viewModel

import com.syralia.base.BaseApplication
import com.syralia.base.bean.requestApi
import com.syralia.contact.api.ContactApiHolder
import com.syralia.database.DatabaseManager

suspend fun ContactViewModel.removeBlockedUser(userId: String) {
    val result = requestApi({
        removeBlockUserResult(userId)
    }, {
        userId
    })
    // Only code 0 clears the local blocked flag; any other code leaves the database untouched, yet
    // the result is still posted.
    if (result.code == 0) {
        DatabaseManager.getUserRepository().setUserBlocked(userId, false)
        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext())
    }
    mutableSendVerifyResult.value = result
}


private suspend fun removeBlockUserResult(userId: String) = ContactApiHolder.contactCoroutineApi.removeFromBlacklist(userId)
