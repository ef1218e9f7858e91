/*
 * Suspends and returns the result of contactCoroutineApi.getRecommendOfficials, which takes no
 * arguments.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder.contactCoroutineApi

suspend fun fetchOfficials() = contactCoroutineApi.getRecommendOfficials()
