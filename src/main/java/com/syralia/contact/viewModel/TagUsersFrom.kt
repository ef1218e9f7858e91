/*
 * Stores the response offset in the keyword field, or null for a null response, then returns the
 * user list.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.bean.ResponseTagUser

fun ContactViewModel.tagUsersFrom(response: ResponseTagUser.Response?): List<ResponseTagUser.User>? {
    keyword = response?.offset
    return response?.list
}
