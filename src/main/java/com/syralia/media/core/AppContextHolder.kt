/*
 * Holds the application Context set by MediaSdk.init; reading it earlier throws, as it is
 * lateinit.
 */
package com.syralia.media.core

import android.content.Context

object AppContextHolder {
    @JvmStatic
    lateinit var appContext: Context
}
