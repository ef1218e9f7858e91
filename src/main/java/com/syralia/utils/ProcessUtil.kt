/*
 * Reports whether the calling process is the app's main process by finding its pid among
 * ActivityManager's running processes and comparing that process's name with the package name.
 */
package com.syralia.utils

import android.app.ActivityManager
import android.content.Context

object ProcessUtil {

    /**
     * 判断当前进程是否为主进程
     */
    fun isMainProcess(context: Context): Boolean {
        val pid = android.os.Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list, or no entry matching this pid, falls through to false.
        manager.runningAppProcesses?.forEach {
            if (it.pid == pid) {
                return it.processName == context.packageName
            }

        }
        return false
    }
}
