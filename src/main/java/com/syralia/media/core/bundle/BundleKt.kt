/*
 * Bundle extensions that hand typed reads and untyped writes by key to ParamHelper.
 */
package com.syralia.media.core.bundle

import android.os.Bundle

import com.syralia.media.core.helper.ParamHelper

inline fun <reified T> Bundle.getAny(key: String?): T? {
    return ParamHelper.get<T>(key)
}

fun Bundle.putAny(key: String?, value: Any?) {
    ParamHelper.put(key, value)
}
