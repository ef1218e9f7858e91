/*
 * Holds a followed topic's id with nullable content, url and icon strings.
 */
package com.syralia.community.bean.response

data class TopicFollowed(
    var content: String?,
    var id: Long,
    var url: String?,
    var icon: String?
)
