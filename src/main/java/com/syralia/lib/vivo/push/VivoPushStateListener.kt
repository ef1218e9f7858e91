/*
 * Logs the push state that PushClient.turnOnPush reports in VivoPushHelper.init, reading 0 as on
 * and any other value as off.
 */
package com.syralia.lib.vivo.push

import com.syralia.lib.base.util.LogUtils
import com.vivo.push.IPushActionListener

object VivoPushStateListener : IPushActionListener {
    override fun onStateChanged(state: Int) {
        LogUtils.logDebug("vivo推送状态：${if (state == 0) "打开" else "关闭"}")
    }
}
