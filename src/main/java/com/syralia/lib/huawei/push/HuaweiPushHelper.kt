/*
 * Connects to Huawei Mobile Services through HMSAgent and asks it for a push token. init must run
 * first. It casts the stored context to Application, so getOrCreate needs an Application context.
 * bindActivity reads the installed version of the package com.huawei.hwid, and only if that
 * version is non-zero does it connect with the activity and request the token. The nested handler
 * objects only log their result codes, so no token is returned through this class.
 */
package com.syralia.lib.huawei.push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.huawei.android.hms.agent.HMSAgent
import com.huawei.android.hms.agent.common.handler.ConnectHandler
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler
import com.huawei.android.hms.agent.push.handler.GetTokenHandler
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib.push.helper.IPushHelper

class HuaweiPushHelper : IPushHelper {

    companion object {
        private const val TAG = "HuaWeiPushHelper"

        private var instance: HuaweiPushHelper? = null
        private var appContext: Context? = null

        @JvmStatic
        fun getOrCreate(context: Context?): HuaweiPushHelper? {
            // Only the first call fixes the context. Later arguments are ignored.
            if (instance == null) {
                instance = HuaweiPushHelper()
                appContext = context
            }
            return instance
        }
    }

    private fun connectHms(activity: Activity) {
        HMSAgent.connect(activity, HuaweiConnectHandler)
    }

    private fun getHmsVersion(): Int {
        var ver = 0
        val pm: PackageManager = appContext!!.packageManager
        try {
            val info: PackageInfo? =
                pm.getPackageInfo("com.huawei.hwid",
                    0)
            // If the package is missing or the info is null, ver stays 0, and bindActivity then
            // skips HMS entirely.
            ver = info?.versionCode ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        LogUtils.logDebug("判断华为移动服务版本: $ver")
        return ver
    }

    private fun requestToken() {
        // Returns at once; HuaweiTokenHandler only receives a return code, not the token itself.
        HMSAgent.Push.getToken(HuaweiTokenHandler)
    }

    override fun bindActivity(activity: Activity) {
        if (getHmsVersion() != 0) {
            connectHms(activity)
            requestToken()
        }
    }

    override fun init() {
        LogUtils.logDebug("初始化华为推送")
        HMSAgent.init(appContext as Application?)
    }

    fun queryPushState() {
        HMSAgent.Push.getPushState(HuaweiPushStateHandler)
    }

    private object HuaweiConnectHandler : ConnectHandler {
        override fun onConnect(rst: Int) {
            LogUtils.logDebug("HMS connect end:$rst")
        }
    }

    // the push state result is not used
    private object HuaweiPushStateHandler : GetPushStateHandler {
        override fun onResult(rst: Int) {
        }

    }

    private object HuaweiTokenHandler : GetTokenHandler {
        override fun onResult(rtnCode: Int) {
            LogUtils.logDebug("get token: end$rtnCode")
        }

    }
}
