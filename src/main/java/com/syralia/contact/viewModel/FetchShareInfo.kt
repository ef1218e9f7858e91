/*
 * Requests share info of the given type from the contact API.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder

internal suspend fun fetchShareInfo(type: String) = ContactApiHolder.contactCoroutineApi.getShareInfo(type)
