/*
 * Accepts a friend request: saves the request's user id and message and passes the sender's
 * profile to updateUser before the accept call, so these writes run even if it fails; the
 * requestApi result goes to mutableAddFriendResult.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.contact.bean.ResponseNewRequest
import com.syralia.database.DatabaseManager

internal suspend fun ContactViewModel.acceptFriendRequest(friend: ResponseNewRequest.Friend) {
    DatabaseManager.getConfigStore().addRequestFriend(friend.userId, friend.message)
    updateUser(friend.userId,friend.nickName,friend.avatar,friend.gender)
    mutableAddFriendResult.value = requestApi(
        {
               sendAcceptFriendRequest(friend)
        },
        {
            acceptedFriendUserId(friend,it)
        })
}
