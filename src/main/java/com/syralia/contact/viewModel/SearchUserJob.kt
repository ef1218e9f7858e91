/*
 * Loads one page of user search results and posts them to mutableSearchUsers, paging with the
 * offset that the converter saved in searchKeyword.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.contact.bean.ContactRequest.SearchUser

internal class SearchUserJob(private val viewModel: ContactViewModel, private val keyword: String, private val isFirst: Boolean) : (suspend () -> Unit) {
    override suspend fun invoke() {
        // A first page sends a null offset instead of the one kept from the previous search.
        val id = if (isFirst) null else viewModel.searchKeyword
        // the first constructor parameter keeps its default value
        val request = SearchUser(key = keyword, offset = id)
        val result = viewModel.requestApi(SearchUserCall(request), SearchUserConverter(viewModel, isFirst))
        viewModel.mutableSearchUsers.value = result
    }
}
