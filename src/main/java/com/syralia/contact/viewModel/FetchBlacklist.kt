/*
 * Fetches the blacklist from the contact coroutine API, taking no arguments.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder

internal suspend fun fetchBlacklist() = ContactApiHolder.contactCoroutineApi.getBlacklist()
