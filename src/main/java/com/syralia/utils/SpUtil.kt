package com.syralia.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The media module's settings, kept in SharedPreferences through the utils module's context.
 */
object SpUtil {

    private const val FILE_NAME = "syralia_media_sp"

    private fun prefs(): SharedPreferences = AppContext.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Stores an Int, Long, Float, Boolean or String value; other values are stored as text.
     * Returns whether the value was written.
     */
    fun put(key: String, value: Any?): Boolean {
        val editor = prefs().edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        return editor.commit()
    }

    fun putInt(key: String, value: Int) = put(key, value)

    fun getInt(key: String, defValue: Int = 0): Int = prefs().getInt(key, defValue)

    fun getLong(key: String, defValue: Long = 0L): Long = prefs().getLong(key, defValue)

    fun getString(key: String, defValue: String = ""): String = prefs().getString(key, defValue) ?: defValue
}
