/*
 * Wraps a user verification request as a suspend function object that, when invoked, sends it
 * through sendFriendRequest on the shared coroutine contact API and returns the response.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.QueryResult as ResponseBody
import com.syralia.contact.api.ContactApiHolder
import com.syralia.base.bean.response.ResponseAddFriend
import com.syralia.contact.bean.ContactRequest.VerifyUser

internal class SendUserVerifyCall(private val request: VerifyUser) : (suspend () -> ResponseBody<ResponseAddFriend>?) {
    override suspend fun invoke() = ContactApiHolder.contactCoroutineApi.sendFriendRequest(request)

}
