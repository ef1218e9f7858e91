/*
 * Returns the list held by an official list response, or null when the response itself is null.
 */
package com.syralia.contact.viewModel

import com.syralia.base.bean.ServiceOfficial
import com.syralia.base.bean.response.ResponseListOfficial

fun officialList(official: ResponseListOfficial?): List<ServiceOfficial>? {
    return official?.list
}
