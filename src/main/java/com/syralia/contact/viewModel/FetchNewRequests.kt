/*
 * Calls getPendingRequests with the fixed arguments 0 and Int.MAX_VALUE and returns its result.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder.contactCoroutineApi

suspend fun fetchNewRequests() = contactCoroutineApi.getPendingRequests(0, Int.MAX_VALUE)
