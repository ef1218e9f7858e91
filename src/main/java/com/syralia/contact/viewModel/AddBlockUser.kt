/*
 * Blocks a user through the API, then mirrors the block locally; the result is published to
 * mutableRemoveBlockResult whatever its code.
 */
package com.syralia.contact.viewModel

import com.syralia.base.BaseApplication
import com.syralia.base.bean.requestApi
import com.syralia.database.DatabaseManager
import com.syralia.lib.base.icon.EventBusHelper

internal suspend fun ContactViewModel.addBlockedUser(userId: String) {
    val result = requestApi(
        {
            addToBlacklist(userId)
        },
        {
            blockedUserId(userId)
        })
    // Only code 0 updates the user repository and contact flag, refreshes contact observers and
    // posts the event; other codes leave local state unchanged.
    if (result.code == 0) {
        val data = result.data as String
        DatabaseManager.getUserRepository().setUserBlocked(userId, true)
        // status 1 marks the contact as blocked
        DatabaseManager.getContactDao().updateContactFlag(userId, true)
        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext())
        // notify listeners that the contact list changed
        EventBusHelper.post(3007)
    }
    mutableRemoveBlockResult.value = result
}
