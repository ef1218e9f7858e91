/*
 * Fetches one page of a tag's users and posts the mapped result to mutableTagUsers.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi
import com.syralia.contact.bean.ContactRequest

suspend fun ContactViewModel.tagUserListRequest(tagId: Long, isFirst: Boolean) {
    // A first load sends a null offset; later loads pass keyword as the offset.
    val tagUser = ContactRequest.TagUser(
        tagId = tagId,
        offset = if (isFirst) null else keyword
    )
    mutableTagUsers.value = requestApi({
        fetchTagUsers(tagUser)
    }, {
        tagUsersFrom(it)
    })
}
