package com.syralia.contact.viewModel

import com.syralia.base.bean.ResponseBody
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.ContactRequest.SecretPassword

internal class VerifySecretPasswordCall(private val password: SecretPassword) : (suspend () -> ResponseBody<String>) {
    /**
     * Always passes 1 as the first argument alongside the password; the response body is a String.
     */
    override suspend fun invoke() = ContactApiHolder.contactCoroutineApi.verifySecretPassword(1, password)
}
