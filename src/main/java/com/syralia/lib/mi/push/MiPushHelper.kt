package com.syralia.lib.mi.push

import android.content.Context
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib.push.helper.IPushHelper

/**
 * Xiaomi push channel. Stand-in: the Xiaomi push SDK is not available to this build, so the
 * channel reports the platform as unsupported and registers nothing, as on a device without it.
 */
class MiPushHelper private constructor(private val context: Context?) : IPushHelper {

    companion object {
        private var instance: MiPushHelper? = null

        /** Only the first call stores the context. */
        @JvmStatic
        fun obtain(context: Context?): MiPushHelper? {
            if (instance == null) {
                instance = MiPushHelper(context)
            }
            return instance
        }
    }

    override fun init() {
        LogUtils.logDebug("不支持的推送 Xiaomi 平台")
    }

    override fun register() {
        LogUtils.logDebug("不支持的推送 Xiaomi 平台")
    }
}
