/*
 * Implements IPushHelper by passing each call on to several vendor push helpers, each obtained
 * from its own factory. All of them receive the context kept in the companion object by obtain.
 */
package com.syralia.comp.push.helper

import android.app.Activity
import android.content.Context
import com.syralia.lib.fcm.push.FcmPushHelper
import com.syralia.lib.huawei.push.HuaweiPushHelper
import com.syralia.lib.mi.push.MiPushHelper
import com.syralia.lib.oppo.push.OppoPushHelper
import com.syralia.lib.push.callback.PushCallback
import com.syralia.lib.push.helper.IPushHelper
import com.syralia.lib.umeng.push.UmengPushHelper
import com.syralia.lib.vivo.push.VivoPushHelper

class PushHelper : IPushHelper{


    override fun bindActivity(activity: Activity) {
        // Only the Huawei helper is bound to the activity.
        HuaweiPushHelper.getOrCreate(context)!!.bindActivity(activity)
    }

    override fun init() {
        FcmPushHelper.getOrCreate(context)!!.init()
        HuaweiPushHelper.getOrCreate(context)!!.init()
        OppoPushHelper.obtain(context)!!.init()
        MiPushHelper.obtain(context)!!.init()
        VivoPushHelper.getOrCreate(context)!!.init()
    }

    override fun register() {
        super.register()
    }

    /**
     * Hands the callback to the FCM and Umeng helpers, and calls register on the Oppo, Mi and Vivo
     * helpers.
     */
    override fun setCallback(callback: PushCallback?) {
        FcmPushHelper.getOrCreate(context)!!.setCallback(callback)
        UmengPushHelper.obtain(context)!!.setCallback(callback)
        OppoPushHelper.obtain(context)!!.register()
        MiPushHelper.obtain(context)!!.register()
        VivoPushHelper.getOrCreate(context)!!.register()
    }


    companion object {
        private val TAG = "PushHelper"
        private var instance: PushHelper? = null
        private var context: Context? = null

        /**
         * Only the first call creates the instance and stores its context. Later calls return that
         * same instance and ignore their argument.
         */
        fun obtain(context: Context?): PushHelper? {
            if (instance == null) {
                instance = PushHelper()
                this.context = context
            }
            return instance
        }
    }
}
