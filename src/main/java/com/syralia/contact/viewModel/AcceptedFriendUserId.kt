/*
 * Turns an accept response into the friend's user id, sending the add-friend message only when the
 * response data is non-null.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.response.ResponseAddFriend
import com.syralia.contact.bean.ResponseNewRequest

internal fun ContactViewModel.acceptedFriendUserId(friend: ResponseNewRequest.Friend,data:ResponseAddFriend?):String {
    data?.let {
        sendAddFriendMessage(friend.userId, it)
    }
    return friend.userId
}
