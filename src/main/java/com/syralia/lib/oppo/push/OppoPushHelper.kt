package com.syralia.lib.oppo.push

import android.content.Context
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib.push.helper.IPushHelper

/**
 * OPPO push channel. Stand-in: the OPPO push SDK is not available to this build, so the
 * channel reports the platform as unsupported and registers nothing, as on a device without it.
 */
class OppoPushHelper private constructor(private val context: Context?) : IPushHelper {

    companion object {
        private var instance: OppoPushHelper? = null

        /** Only the first call stores the context. */
        @JvmStatic
        fun obtain(context: Context?): OppoPushHelper? {
            if (instance == null) {
                instance = OppoPushHelper(context)
            }
            return instance
        }
    }

    override fun init() {
        LogUtils.logDebug("不支持的推送 OPPO 平台")
    }

    override fun register() {
        LogUtils.logDebug("不支持的推送 OPPO 平台")
    }
}
