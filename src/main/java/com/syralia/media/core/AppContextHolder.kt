@file:JvmName("AppContextHolder")

package com.syralia.media.core

import android.content.Context

/**
 * Set by MediaSdk.init; reading it before that call throws UninitializedPropertyAccessException.
 */
lateinit var appContext: Context
