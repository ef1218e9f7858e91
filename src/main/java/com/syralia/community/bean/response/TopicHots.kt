/*
 * Has the same fields as TopicFollowed plus a useTimes count, and every string may be null.
 */
package com.syralia.community.bean.response

data class TopicHots(
    var content: String?,
    var id: Long,
    var useTimes: Int,
    var url: String?,
    var icon: String?
)
