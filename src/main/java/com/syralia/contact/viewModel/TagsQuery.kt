/*
 * Fetches hobby group tags and reads their resource list.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.HobbyGroupTags

suspend fun queryTags() = ContactApiHolder.getUtilApi().getHobbyGroupTags(0L)

/**
 * Returns null when the tags object is null.
 */
fun HobbyGroupTags?.resourcesOf(): List<HobbyGroupTags.Tag>? {
    return this?.resources
}
