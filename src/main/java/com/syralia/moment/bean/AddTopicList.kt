/*
 * Holds request and response data for a paged topic query; limit defaults to 20 items.
 */
package com.syralia.moment.bean

import com.syralia.database.beanextra.ArticleTopic

object AddTopicList {
    data class Request(val key: String? = null, val offset: String? = null, val limit: Int = 20)

    data class Response(val list: List<ArticleTopic>?, val offset: String?)
}
