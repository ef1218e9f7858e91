/*
 * Passes a TagUser request to contactCoroutineApi.searchUserByTag inside a suspending call and
 * returns its result.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder.contactCoroutineApi
import com.syralia.contact.bean.ContactRequest

suspend fun fetchTagUsers(user: ContactRequest.TagUser) = contactCoroutineApi.searchUserByTag(user)
