/*
 * Groups three non-null topic lists (hots, followed, news) with a nullable offset string.
 */
package com.syralia.community.bean.response

data class ResponseSyraliaTopic(
    var hots: List<TopicHots>,

    var followed: List<TopicFollowed>,

    var news: List<TopicNews>,

    var offset: String?
)
