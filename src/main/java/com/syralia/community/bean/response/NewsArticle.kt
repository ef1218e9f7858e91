/*
 * Holds an article's numeric id and a nullable image string; TopicNews lists these entries.
 */
package com.syralia.community.bean.response

data class NewsArticle(
    var articleId: Long,
    var img: String?
)
