package com.syralia.contact.viewModel

import com.syralia.base.bean.ResponseBody
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.ContactRequest.RelationUpdate
import com.syralia.contact.bean.SecretRelation

/**
 * Sends a relation update through updateFriendMark and returns the resulting SecretRelation in the
 * response body.
 */
internal class UpdateSecretRelationCall(private val update: RelationUpdate) : (suspend () -> ResponseBody<SecretRelation>) {
    override suspend fun invoke() = ContactApiHolder.contactCoroutineApi.updateFriendMark(update)
}
