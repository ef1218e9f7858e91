package com.syralia.utils

import android.app.Application

/**
 * Sets up the utils module: application context, FileProvider authority and debug flag.
 */
object UtilsManager {

    fun init(context: Application, authority: String, debug: Boolean) {
        AppContext.set(context)
        AppConfig.FileProviderAuthority.authority = authority
        AppConfig.setDebug(debug)
    }
}
