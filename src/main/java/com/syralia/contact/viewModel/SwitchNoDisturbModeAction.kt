/*
 * Toggles do-not-disturb for roomId on the server and, only when it answers code 0, saves the flag
 * through the record DAO and in noDisturbState.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.database.DatabaseManager

internal suspend fun GroupViewModel.switchNoDisturbMode(enable: Boolean, roomId: String) {

    requestApi({ switchNoDisturbCall(enable, roomId) }).apply {
        if (code == 0) {
            val result = data
            DatabaseManager.getRecordDao().setDnd(roomId, enable)
            noDisturbState.value = enable
        }

    }


}
