/*
 * Extracts the official list from a search response and saves its offset in queryId for the next
 * page; a null response sets queryId to null.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.ServiceOfficial
import com.syralia.contact.bean.SearchOfficialResponse

internal class SearchOfficialConverter(private val viewModel: ContactViewModel) : (SearchOfficialResponse?) -> List<ServiceOfficial>? {
    override fun invoke(response: SearchOfficialResponse?): List<ServiceOfficial>? {
        viewModel.queryId = response?.offset
        return response?.list
    }
}
