/*
 * Has the same fields as TopicHots plus a nullable list of NewsArticle entries.
 */
package com.syralia.community.bean.response

data class TopicNews(
    var content: String?,
    var id: Long,
    var useTimes: Int,
    var url: String?,
    var icon: String?,
    var articles: List<NewsArticle>?
)
