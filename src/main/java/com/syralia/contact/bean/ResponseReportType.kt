/*
 * A report category whose optional sub list nests further categories recursively.
 */
package com.syralia.contact.bean

data class ResponseReportType(
    val type: Int,
    val name: String,
    val sub: List<ResponseReportType>?
)
