/*
 * Removes members from a room on the server. On success with a non-null count, it deletes each
 * removed member's local row and then sends a single member-list change notification.
 */
package com.syralia.contact.viewModel

import com.syralia.base.BaseApplication
import com.syralia.base.bean.onSuccess
import com.syralia.base.bean.requestApi
import com.syralia.base.view.ToastUtils
import com.syralia.contact.R
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.GroupRequest
import com.syralia.database.DatabaseManager
import com.syralia.lib.base.icon.EventBusHelper

suspend fun GroupViewModel.removeMembersBody(roomId: String, userIds: List<String>) {
    val requestBody = GroupRequest.Member(id = roomId, members = userIds.toMutableList())
    requestApi({ ContactApiHolder.getUtilApi().removeMembers(requestBody) })
        .onSuccess { count->
            count?.let {
                // Each id is deleted one at a time, before the single notification below.
                userIds.map { userId ->
                    DatabaseManager.getTagDao().deleteMember(roomId, userId)
                }
                DatabaseManager.getTagDao().notifyMemberListChanged(BaseApplication.getAppContext())
                // The count from the response decides this: 1 or 0 shows the quit message and
                // posts event 71, and 2 or more shows nothing extra.
                if (count <= 1) {
                    ToastUtils.show(R.string.message_room_quit)
                    EventBusHelper.post(71)
                }
            }
        }
}
