/*
 * Picks the set or delete do-not-disturb call by enable and returns the raw QueryResult, with no
 * wrapping or code check here.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.QueryResult
import com.syralia.contact.api.ContactApiHolder

suspend fun switchNoDisturbCall(enable: Boolean, roomId: String): QueryResult<String> {
    return if (enable) {
        ContactApiHolder.getUtilApi().setDnd(roomId)
    } else {
        ContactApiHolder.getUtilApi().deleteDnd(roomId)
    }
}
