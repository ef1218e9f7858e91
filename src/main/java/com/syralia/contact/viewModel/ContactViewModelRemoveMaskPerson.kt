/*
 * Lifts an article restriction on a user through one of two endpoints and posts the outcome with
 * userId to mutableUnlockResult.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.QueryResult
import com.syralia.base.bean.requestApi
import com.syralia.contact.api.ContactApiHolder

suspend fun ContactViewModel.removeMaskRequest(type: Int, userId: Long) {
    mutableUnlockResult.value = requestApi({
        removeMaskPersonResult(type, userId)
    }, {
        userId
    })
}

// type 1 goes to one endpoint, every other type to the other
private suspend fun removeMaskPersonResult(type: Int, userId: Long):QueryResult<String>? {
    // Type 0 or 2 both reach deleteArticleLimit; only exactly 1 calls cancelArticleDnd.
    return if (type==1){
        ContactApiHolder.contactCoroutineApi.cancelArticleDnd(userId)
    }else{
        ContactApiHolder.contactCoroutineApi.deleteArticleLimit(userId)
    }
}
