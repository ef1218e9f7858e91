/*
 * Accepts a friend request through the contact API, sending only the friend's user id.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.ResponseNewRequest

internal suspend fun ContactViewModel.sendAcceptFriendRequest(friend: ResponseNewRequest.Friend ) = ContactApiHolder.contactCoroutineApi.acceptFriendRequest(friend.userId)
