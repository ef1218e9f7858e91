package com.syralia.utils

import android.content.Context

/**
 * Hands the utils module's application context to Java and Kotlin callers.
 */
object AppContextProvider {

    @get:JvmName("contextValue")
    val context: Context
        get() = AppContext.get()

    @JvmStatic
    fun getContext(): Context = AppContext.get()
}
