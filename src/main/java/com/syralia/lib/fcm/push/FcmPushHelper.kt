/*
 * Registers the app for Firebase Cloud Messaging push and passes its instance-ID token to a
 * PushCallback. The companion keeps one instance together with the context it was first created
 * with. init uses that context to initialize FirebaseApp, so getOrCreate must be called with a
 * non-null context before init. setCallback adds the callback to FCMPushService and then requests
 * the token. On success the listener reports the token under the channel name "CHANNEL_FCM".
 */
package com.syralia.lib.fcm.push

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib.push.helper.IPushHelper

class FcmPushHelper : IPushHelper {

    companion object {
        private const val TAG = "FCMPushHelper"

        private var instance: FcmPushHelper? = null
        private var appContext: Context? = null

        @JvmStatic
        fun getOrCreate(context: Context?): FcmPushHelper? {
            // Only the first call stores its context. Later calls return the existing instance and
            // ignore their argument.
            if (instance == null) {
                instance = FcmPushHelper()
                appContext = context
            }
            return instance
        }
    }

    override fun setCallback(callback: com.syralia.lib.push.callback.PushCallback?) {
        LogUtils.logDebug("注册FCM推送中..........")
        FCMPushService.addListener(callback)
        fetchToken(callback)
    }

    override fun init() {
        LogUtils.logDebug("初始化FCM推送")
        FirebaseApp.initializeApp(appContext!!)
    }

    fun fetchToken(callback: com.syralia.lib.push.callback.PushCallback?) {
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        firebaseInstanceId.instanceId
            .addOnCompleteListener(FcmTokenListener(callback))
    }

    private class FcmTokenListener(private val callback: com.syralia.lib.push.callback.PushCallback?) : OnCompleteListener<InstanceIdResult> {
        override fun onComplete(task: Task<InstanceIdResult>) {
            // A failed task is dropped without calling the callback, so the caller never learns of
            // the failure.
            if (task.isSuccessful) {
                val result = task.result!!
                callback!!.onResult("CHANNEL_FCM", result.token)
            }
        }

    }
}
