/*
 * Sends a quit request for a room. Only when the result code is zero does it remove the room's
 * local traces and post true to maskState.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.helper.RoomDndPrefs
import com.syralia.database.DatabaseManager
import com.syralia.router.navigation.RouteNavigator

suspend fun GroupViewModel.quitRoomBody(roomId: String) {
    val requestResult = requestApi({ ContactApiHolder.getUtilApi().quitRoom(roomId) })
    // A failed request leaves every local row and flag untouched.
    if (requestResult.code == 0) {
        RoomDndPrefs.removeRoomLooked(roomId)
        RouteNavigator.sendDeleteConversation(0L, roomId, 2)
        DatabaseManager.getRecordDao().deleteGroup(roomId)
        DatabaseManager.getTagDao().deleteByRoomId(roomId)
        maskState.postValue(true)
    }
}
