/*
 * Sends app messages to android.util.Log under one tag, with a fixed prefix on each message.
 * error, warn and warnInt always log. info, printToStdout, showToast and the nested Logger's debug
 * output do nothing unless AppConfig.isDebug() is true. Logger's methods forward to each other and
 * back to LogUtils.error.
 */
package com.syralia.utils

import android.util.Log
import android.widget.Toast

/**
 * 打印信息
 */
object LogUtils {

    private const val TAG = "LogUtil"
    private const val PREFIX = "=======》"

    fun error(msg: String) {
        Log.e(TAG, PREFIX + msg)
    }

    fun info(msg: String) {
        if (!AppConfig.isDebug()) return
        Log.i(TAG, PREFIX + msg)
    }

    fun printToStdout(msg: String) {
        if (!AppConfig.isDebug()) return
        println(PREFIX + msg)
    }

    fun showToast(msg: String?) {
        // Only a non-null message in a debug build is logged at error level and shown as a short
        // Toast on AppContext.
        msg?.takeIf { AppConfig.isDebug() }?.let {
            error(it)

            Toast.makeText(AppContext.get(), it, Toast.LENGTH_SHORT).show()
        }
    }

    fun warnInt(i: Int) {
        Log.w(TAG, PREFIX + i)
    }

    fun warn(msg: String) {
        Log.w(TAG, PREFIX + msg)
    }

    fun log(msg: String) {
        // This goes through Logger.log, so it is written at debug level and only in debug builds.
        Logger.log(msg)
    }

    val logger: Logger
        get() = Logger

    /**
     * Debug output: log, d and debug act only in debug builds; error always logs.
     */
    object Logger {

        fun log(msg: String) {
            if (!AppConfig.isDebug()) return
            Log.d(TAG, PREFIX + msg)
        }

        fun d(msg: String) = log(msg)

        fun debug(msg: String) = log(msg)

        fun error(msg: String) = LogUtils.error(msg)
    }
}
