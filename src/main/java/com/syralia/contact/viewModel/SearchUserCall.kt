/*
 * Wraps one user search request as a suspend function object that, when invoked, sends it through
 * the shared coroutine contact API.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.QueryResult as ResponseBody
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.ContactRequest.SearchUser
import com.syralia.contact.bean.ResponseSearchUser

internal class SearchUserCall(private val request: SearchUser) : (suspend () -> ResponseBody<ResponseSearchUser>?) {
    override suspend fun invoke() = ContactApiHolder.contactCoroutineApi.searchUser(request)
}
