/*
 * Logs the result of the VUpsManager turn-on request made in VivoPushHelper.init, treating return
 * code 0 as success and any other code as failure.
 */
package com.syralia.lib.vivo.push

import com.syralia.lib.base.util.LogUtils
import com.vivo.push.ups.CodeResult
import com.vivo.push.ups.UPSTurnCallback

object VivoUpsTurnCallback : UPSTurnCallback {
    override fun onResult(result: CodeResult) {
        if (result.getReturnCode() == 0) {
            LogUtils.logDebug("初始化成功")
        } else {
            LogUtils.logDebug("初始化失败")
        }
    }
}
