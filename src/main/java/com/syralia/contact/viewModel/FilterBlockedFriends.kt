/*
 * Turns a friend search response into a list without locally blocked friends, and saves its offset
 * so loadFansList can request the following results.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.bean.ResponseSearchFriend
import com.syralia.database.DatabaseManager

fun ContactViewModel.filterBlockedFriends(friend: ResponseSearchFriend?): List<ResponseSearchFriend.Friend>? {
    // This runs before any null check, so a null response also clears currentUserId.
    currentUserId = friend?.offset
    return friend?.list?.let {
        arrayListOf<ResponseSearchFriend.Friend>().apply {
            it.forEach func@{ op ->
                // Friends whose local user record is blocked are left out
                val user = DatabaseManager.getUserRepository().findUser(op.userId)
                // A user missing from the database counts as not blocked and is kept.
                if (user?.isBlocked ?: false) return@func

                add(op)
            }
        }
    }
}
