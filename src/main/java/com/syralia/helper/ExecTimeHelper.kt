/*
 * Records named time marks in insertion order, and toString writes each mark through LogUtils.
 */
package com.syralia.helper

import com.syralia.utils.LogUtils
import java.util.LinkedHashMap

class ExecTimeHelper {

    private val data by lazy {
        LinkedHashMap<String, Long>()
    }

    fun recordMark(mark: String): ExecTimeHelper {
        return apply {
            // The first call stores the current time; a second call replaces it with elapsed
            // milliseconds, e.g. marks at 1000 and 1250 store 250.
            data[mark] = when(data.containsKey(mark)) {
                true -> data[mark]?.let { s -> System.currentTimeMillis() - s } ?: -1
                false -> System.currentTimeMillis()
            }
        }
    }

    override fun toString(): String {
        data.forEach {
            LogUtils.log("${it.key}:${it.value}")
        }
        // Only logs entries; the returned string is the default object string.
        return super.toString()
    }
}
