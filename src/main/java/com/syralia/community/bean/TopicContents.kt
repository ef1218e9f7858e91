/*
 * Gson fills each field from the locale-tagged JSON key named in its annotation, and an absent key
 * leaves that field null.
 */
package com.syralia.community.bean

import com.google.gson.annotations.SerializedName

data class TopicContents(
    @SerializedName("en-US")
    var en: String?,
    @SerializedName("km-KH")
    var km: String?,
    @SerializedName("th-TH")
    var th: String?,
    @SerializedName("zh-CN")
    var zh: String?,
)
