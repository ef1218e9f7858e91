package com.syralia.lib.push.helper

import android.app.Activity
import com.syralia.lib.push.callback.PushCallback

/**
 * A platform push channel. Each platform helper overrides the steps its SDK needs; the others do
 * nothing.
 */
interface IPushHelper {

    fun bindActivity(activity: Activity) {}

    fun init() {}

    fun register() {}

    fun setCallback(callback: PushCallback?) {}
}
