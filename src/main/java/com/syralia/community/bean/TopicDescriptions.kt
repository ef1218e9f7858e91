/*
 * Maps the same four locale keys as TopicContents, used for a topic's per-locale descriptions.
 */
package com.syralia.community.bean

import com.google.gson.annotations.SerializedName

data class TopicDescriptions(
    @SerializedName("en-US")
    var en: String?,
    @SerializedName("km-KH")
    var km: String?,
    @SerializedName("th-TH")
    var th: String?,
    @SerializedName("zh-CN")
    var zh: String?,
)
