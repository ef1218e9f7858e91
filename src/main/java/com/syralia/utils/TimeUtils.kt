package com.syralia.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Media durations in milliseconds shown as minutes and seconds, e.g. 83000 as 01:23.
 */
object TimeUtils {

    val formatter = SimpleDateFormat("mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun format(durationMs: Long): String = formatter.format(durationMs)
}
