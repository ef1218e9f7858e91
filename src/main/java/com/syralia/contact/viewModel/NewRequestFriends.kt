/*
 * Returns the friends list of a new-request response, or null when the response is null.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.bean.ResponseNewRequest

fun newRequestFriends(request: ResponseNewRequest?): List<ResponseNewRequest.Friend>? {
    return request?.friends
}
