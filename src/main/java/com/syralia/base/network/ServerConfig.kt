/*
 * Holds the API and web base URLs as a pair, chosen from AppEnvironment.appEnv when the object is
 * first accessed and replaceable afterwards through the setters.
 */
package com.syralia.base.network

import com.syralia.base.AppEnvironment
import com.syralia.lib.base.util.LogUtils

object ServerConfig {

    private const val devApiUrl = "http://api.dev.chatservice.example"

    private const val testApiUrl = "http://api.test.videochat.example"

    private const val preApiUrl = "https://api.pre.chatservice.example"

    private const val prodApiUrl = "https://api.chatservice.example"

    private const val devWebUrl = "http://dev.chatservice.example"

    private const val testWebUrl = "http://test.videochat.example"

    private const val preWebUrl = "http://www.pre.chatservice.example"

    private const val prodWebUrl = "https://chatapp.example"


    private var currentApiUrl: String

    private var currentWebUrl: String

    fun getCurrentApiUrl() = currentApiUrl

    fun getCurrentWebUrl() = currentWebUrl

    init {
        LogUtils.logDebug("当前环境为：${AppEnvironment.appEnv}")
        // appEnv 1, 2 and 4 pick the dev, test and pre pairs. Any other value, such as 0 or 3,
        // falls through to the production pair.
        when (AppEnvironment.appEnv) {
            1 -> {
                currentApiUrl = devApiUrl
                currentWebUrl = devWebUrl
            }
            2 -> {
                currentApiUrl = testApiUrl
                currentWebUrl = testWebUrl
            }
            4 -> {
                currentApiUrl = preApiUrl
                currentWebUrl = preWebUrl
            }
            else -> {
                currentApiUrl = prodApiUrl
                currentWebUrl = prodWebUrl
            }
        }
    }

    /**
     * Changes only the in-memory value. The init block runs once per process, so a new process
     * goes back to the appEnv choice.
     */
    fun setCurrentApiUrl(apiUrl: String) {
        currentApiUrl = apiUrl
    }

    fun setCurrentWebUrl(webUrl: String) {
        currentWebUrl = webUrl
    }
}
