/*
 * Suspends while asking contactCoroutineApi.getDndUserList for the list of the given type.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder.contactCoroutineApi

suspend fun fetchMasks(type: Int) = contactCoroutineApi.getDndUserList(type)
