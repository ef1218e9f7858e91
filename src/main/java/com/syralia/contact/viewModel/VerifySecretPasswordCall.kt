package com.syralia.contact.viewModel

import com.syralia.base.bean.QueryResult as ResponseBody
import com.syralia.contact.api.ContactApiHolder
import com.syralia.base.bean.response.ResponseVerifySecret
import com.syralia.contact.bean.ContactRequest.SecretPassword

internal class VerifySecretPasswordCall(private val password: SecretPassword) : (suspend () -> ResponseBody<ResponseVerifySecret>?) {
    /**
     * Always passes 1 as the first argument alongside the password; the response body carries the password hash.
     */
    override suspend fun invoke() = ContactApiHolder.contactCoroutineApi.checkCronyPassword(1, password)
}
