/*
 * Suspends while sending a FansUser search request to contactCoroutineApi.searchFriends and
 * returns its result.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder.contactCoroutineApi
import com.syralia.contact.bean.ContactRequest

suspend fun fetchFansUser(user: ContactRequest.FansUser) = contactCoroutineApi.searchFriends(user)
