/*
 * Sends a hobby group search to the util API, returning its response unchanged.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.GroupRequest

suspend fun queryHobbyGroup(request: GroupRequest.HobbyGroup) =
    ContactApiHolder.getUtilApi().searchHobbyGroups(request)
