@file:JvmName("TopicExt")

package com.syralia.community.bean

import com.google.gson.JsonObject

/**
 * Returns null when jsonObject is null or tag is not one of en, km, th, zh.
 */
fun getDifferentLangData(jsonObject: JsonObject?, tag: String): String? {
    var curData: String? = null
    if (jsonObject != null) {
        when (tag) {
            "en" -> {
                // get returns null for a missing key and JsonNull for a null
                // value; both give null here rather than calling asString.
                curData = jsonObject.get("en-US")?.takeIf { !it.isJsonNull }?.asString
            }
            "km" -> {
                curData = jsonObject.get("km-KH")?.takeIf { !it.isJsonNull }?.asString
            }
            "th" -> {
                curData = jsonObject.get("th-TH")?.takeIf { !it.isJsonNull }?.asString
            }
            "zh" -> {
                curData = jsonObject.get("zh-CN")?.takeIf { !it.isJsonNull }?.asString
            }
            else -> curData = null
        }
    }
    return curData
}
