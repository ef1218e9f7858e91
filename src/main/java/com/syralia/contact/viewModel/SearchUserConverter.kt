/*
 * Saves a user search response's offset in searchKeyword for the next page and returns its users
 * converted with the isFirst flag; a null response gives null.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.bean.ResponseSearchUser

internal class SearchUserConverter(private val viewModel: ContactViewModel, private val isFirst: Boolean) : (ResponseSearchUser?) -> List<ResponseSearchUser.User>? {
    override fun invoke(user: ResponseSearchUser?): List<ResponseSearchUser.User>? {
        viewModel.searchKeyword = user?.offset
        return user?.convert(isFirst)
    }
}
