/*
 * Stores the requestApi result of fetchMasks for the given type in mutableMasks.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.requestApi

suspend fun ContactViewModel.loadMasks(type: Int) {
    mutableMasks.value = requestApi({ fetchMasks(type) })
}
