/*
 * Pairs a topic's plain content and description with per-locale variants, plus usage count, icon
 * and link.
 */
package com.syralia.community.bean

data class Topic(
    var content: String?,
    var contents: TopicContents?,
    var id: Long,
    var useTimes: Int,
    var icon: String?,
    var description: String?,
    var descriptions: TopicDescriptions?,
    var url: String?,
    var followed: Boolean //当前用户是否关注该话题
)
