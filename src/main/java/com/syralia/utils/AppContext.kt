package com.syralia.utils

import android.content.Context

/**
 * The application context of the utils module, set by [UtilsManager.init].
 */
object AppContext {

    private lateinit var context: Context

    fun set(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun get(): Context = context
}

/** The application context, as read by Kotlin callers. */
val appContext: Context
    get() = AppContext.get()
