/*
 * Loads one page of official search results: a first page sends no offset, later pages send the
 * queryId left by the previous converter, and the list is posted to mutableServiceOfficials.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.contact.bean.ContactRequest.SearchOfficial

internal class SearchOfficialListJob(private val viewModel: ContactViewModel, private val keyword: String, private val isFirst: Boolean) : (suspend () -> Unit) {
    override suspend fun invoke() {
        val id = if (isFirst) null else viewModel.queryId
        val request = SearchOfficial(keyword, id)

        val result = viewModel.requestApi(SearchOfficialCall(request), SearchOfficialConverter(viewModel))

        viewModel.mutableServiceOfficials.value = result

    }
}
