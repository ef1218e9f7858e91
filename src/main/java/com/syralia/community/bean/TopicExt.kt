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
                // get returns null for a missing key, so asString then throws a
                // NullPointerException rather than returning null.
                curData = jsonObject.get("en-US").asString
            }
            "km" -> {
                curData = jsonObject.get("km-KH").asString
            }
            "th" -> {
                curData = jsonObject.get("th-TH").asString
            }
            "zh" -> {
                curData = jsonObject.get("zh-CN").asString
            }
            else -> curData = null
        }
    }
    return curData
}
