package com.syralia.lib.umeng.push

import android.content.Context
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib.push.callback.PushCallback
import com.syralia.lib.push.helper.IPushHelper

/**
 * Umeng push channel. Stand-in: the Umeng push SDK is not available to this build, so the channel
 * keeps the callback and registers nothing, as on a device where Umeng push is off.
 */
class UmengPushHelper private constructor(private val context: Context?) : IPushHelper {

    private var callback: PushCallback? = null

    companion object {
        private var instance: UmengPushHelper? = null

        /** Only the first call stores the context. */
        @JvmStatic
        fun obtain(context: Context?): UmengPushHelper {
            return instance ?: UmengPushHelper(context).also { instance = it }
        }
    }

    override fun setCallback(callback: PushCallback?) {
        this.callback = callback
    }

    /** Called as each screen starts, for the SDK's launch statistics. */
    fun onAppStart() {
        LogUtils.logDebug("Umeng推送未启用")
    }
}
