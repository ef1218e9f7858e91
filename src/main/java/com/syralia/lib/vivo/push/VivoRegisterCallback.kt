/*
 * Handles the token request made in VivoPushHelper.register: return code 0 logs the token and
 * saves it under "vivo" in default preferences through VivoPushHelper.appContext, while any other
 * code only logs failure.
 */
package com.syralia.lib.vivo.push

import com.syralia.lib.base.util.LogUtils
import com.syralia.lib.base.util.PrefsUtils
import com.vivo.push.ups.TokenResult
import com.vivo.push.ups.UPSRegisterCallback

object VivoRegisterCallback : UPSRegisterCallback {
    override fun onResult(result: TokenResult) {
        if (result.getReturnCode() == 0) {
            LogUtils.logDebug("注册成功 regID = " + result.getToken())
            PrefsUtils.putDefaultString(VivoPushHelper.appContext, "vivo", result.getToken())
        } else {
            LogUtils.logDebug("注册失败")
        }
    }
}
