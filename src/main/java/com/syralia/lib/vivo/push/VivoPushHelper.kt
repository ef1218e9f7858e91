/*
 * Wraps the vivo push SDK behind IPushHelper as a lazily created singleton that keeps the context
 * given on first creation. init checks platform support, then initializes PushClient and turns
 * push on through both PushClient and VUpsManager. register repeats the support check and requests
 * a token, which VivoRegisterCallback stores using the shared appContext. getOrCreate must run
 * before init or register, because both read appContext.
 */
package com.syralia.lib.vivo.push

import android.app.Activity
import android.content.Context
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib.push.helper.IPushHelper
import com.vivo.push.PushClient
import com.vivo.push.ups.VUpsManager

class VivoPushHelper : IPushHelper {

    companion object {
        private const val TAG = "VivoPushHelper"
        private var instance: VivoPushHelper? = null
        /**
         * Internal so VivoRegisterCallback can use it to persist the token; it stays null until
         * getOrCreate runs.
         */
        internal var appContext: Context? = null
        @JvmStatic
        fun getOrCreate(context: Context?): VivoPushHelper? {
            // The context is recorded only on the first call; later calls return the existing
            // instance and keep the first context.
            if (instance == null) {
                instance = VivoPushHelper()
                appContext = context
            }
            return instance
        }
    }

    override fun init() {
        LogUtils.logDebug("初始化VIVO推送")
        val pushClient = PushClient.getInstance(appContext)
        if (!pushClient.isSupport) {
            LogUtils.logDebug("不支持的推送 VIVO平台")
            return
        }
        PushClient.getInstance(appContext).initialize()
        PushClient.getInstance(appContext).turnOnPush(VivoPushStateListener)
        VUpsManager.getInstance().turnOnPush(appContext, VivoUpsTurnCallback)
    }

    override fun register() {
        LogUtils.logDebug("注册VIVO推送中..........")
        val pushClient = PushClient.getInstance(appContext)
        if (!pushClient.isSupport) {
            LogUtils.logDebug("不支持的推送 VIVO平台")
            return
        }
        // The outcome is passed to VivoRegisterCallback.
        VUpsManager.getInstance().registerToken(appContext, "YOUR_VIVO_APP_ID", "YOUR_VIVO_APP_KEY", "YOUR_VIVO_APP_SECRET", VivoRegisterCallback)
    }

}
