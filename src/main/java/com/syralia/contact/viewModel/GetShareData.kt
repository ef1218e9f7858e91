/*
 * Fetches share info by type and publishes its default content, wrapped by requestApi, to
 * mutableShareData.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi

internal suspend fun ContactViewModel.loadShareDataRequest(type: String) {
    mutableShareData.value = requestApi(
        {
            fetchShareInfo(type)
        },
        {
            shareContent(it)
        })
}
