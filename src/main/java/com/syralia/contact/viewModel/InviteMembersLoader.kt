/*
 * Adds users to a group room through the util API, records the accepted ones in the local tag
 * store and reports the banned ones. The reply callback stores members first, so the sync flag it
 * clears there decides how the banned-user message is worded and shown.
 */
package com.syralia.contact.viewModel

import androidx.core.os.bundleOf
import com.syralia.base.BaseApplication
import com.syralia.base.bean.requestApi
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.contact.R
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.GroupRequest
import com.syralia.database.DatabaseManager
import com.syralia.lib_agency.method.AgencyRouter

suspend fun GroupViewModel.inviteMembers(roomId: String, userIds: List<String>) {
    val param = GroupRequest.Member(roomId, userIds.toMutableList())
    requestApi({ ContactApiHolder.getUtilApi().addMembers(param) }, { data ->
        // stays true while no member was added
        var sync = true
        // Any non-null list clears sync, even an empty one, so the banned message then goes to the
        // detail screen.
        if (data?.successUsers != null) {
            sync = false
            data.successUsers
                .map {
                    DatabaseManager.getTagDao().addMember(roomId, false, it)
                }
            DatabaseManager.getTagDao().notifyMemberListChanged(BaseApplication.getAppContext())
        }

        data?.bannedUsers?.let { bannedUsers ->
            val names = bannedUsers
                .map {
                    // Each banned id is resolved to a nickname, and the names are joined with 、,
                    // so two users give "A、B".
                    DatabaseManager.getUserRepository().findUser(it).nickName
                }
                .joinToString("、")
            // The reject-only wording is used when no success list came back.
            val message = String.format(
                ResourceUtils.getStringById(
                    if (sync) R.string.message_reject_members_reject else R.string.message_reject_members
                ),
                names
            )
            if (!sync) {
                AgencyRouter.openMessageDetail(
                    bundleOf(
                        "TYPE" to 10052,
                        "roomId" to roomId,
                        "CONTENT" to message,
                        "toMe" to true
                    )
                )
            } else {
                messageValue.postValue(message)
            }
        }
    })
}
