package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder

/**
 * Network half of the share lookup; type selects which share info is returned.
 */
internal suspend fun getShareDataResult1(type: String) = ContactApiHolder.contactCoroutineApi.getShareInfo(type)
