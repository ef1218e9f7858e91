package com.syralia.contact.viewModel

import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.GroupRequest

/**
 * Passes the request straight to the API and returns its result unchanged, without requestApi
 * wrapping or a code check.
 */
suspend fun saveToAddressBookCall(request: GroupRequest.SaveToAddressBook) = ContactApiHolder.getUtilApi().saveToAddressBook(request)
