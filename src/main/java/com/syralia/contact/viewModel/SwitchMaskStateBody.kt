/*
 * Adds a room to the server blocklist or removes it, depending on enable, and copies a zero-code
 * result into the local blocked flag and addressBookState.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.contact.api.ContactApiHolder
import com.syralia.database.DatabaseManager

suspend fun GroupViewModel.switchMaskStateBody(
    enable: Boolean,
    roomId: String
) {
    val requestResult = requestApi(
        function = {
            if (enable) {
                ContactApiHolder.getUtilApi().addToBlocklist(roomId)
            } else {
                ContactApiHolder.getUtilApi().removeFromBlocklist(roomId)
            }
        }
    )
    // On failure, neither the database nor the observed state changes.
    if (requestResult.code == 0) {
        DatabaseManager.getRecordDao().setBlocked(roomId, enable)
        addressBookState.postValue(enable)
    }
}
