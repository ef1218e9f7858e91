/*
 * Wraps one official-account search request as a suspend function object that, when invoked, sends
 * it through the shared coroutine contact API and returns the response.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.QueryResult as ResponseBody
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.ContactRequest.SearchOfficial
import com.syralia.contact.bean.SearchOfficialResponse

internal class SearchOfficialCall(private val request: SearchOfficial) : (suspend () -> ResponseBody<SearchOfficialResponse>?) {
    override suspend fun invoke() = ContactApiHolder.contactCoroutineApi.searchOfficial(request)

}
