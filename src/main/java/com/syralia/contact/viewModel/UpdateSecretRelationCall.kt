package com.syralia.contact.viewModel

import com.syralia.base.bean.QueryResult as ResponseBody
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.ContactRequest.RelationUpdate
import com.syralia.base.bean.RemarkFriend

/**
 * Sends a relation update through updateFriendMark and returns the resulting relation in the
 * response body.
 */
internal class UpdateSecretRelationCall(private val update: RelationUpdate) : (suspend () -> ResponseBody<RemarkFriend>?) {
    override suspend fun invoke() = ContactApiHolder.contactCoroutineApi.updateFriendMark(update)
}
