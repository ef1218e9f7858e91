/*
 * Carries a report submission. Gson maps targetType and targetId to snake_case keys, while the
 * other fields keep their names.
 */
package com.syralia.contact.bean

import com.google.gson.annotations.SerializedName

data class RequestReport(
    @SerializedName("target_type")
    val targetType: Int,
    @SerializedName("target_id")
    val targetId: String,
    val reason: String,
    val reasonType: Int?,
    val reportSubType: Int?,
    val reportImages: List<String>?
)
