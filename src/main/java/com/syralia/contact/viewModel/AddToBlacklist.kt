/*
 * Sends the given user id to the contact API's blacklist update call.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder

internal suspend fun addToBlacklist(userId: String) = ContactApiHolder.contactCoroutineApi.updateBlacklist(userId)
