/*
 * Loads fans search results into mutableSearchFriends, after filterBlockedFriends removes blocked
 * friends.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.contact.bean.ContactRequest

suspend fun ContactViewModel.loadFansList(keyword: String, isFirst: Boolean) {
    // A first load sends no offset, and later loads reuse the offset saved from the previous
    // response.
    val user = ContactRequest.FansUser(keyword = keyword, offset = if (isFirst) null else currentUserId)
    mutableSearchFriends.value = requestApi({ fetchFansUser(user) }, { filterBlockedFriends(it) })
}
