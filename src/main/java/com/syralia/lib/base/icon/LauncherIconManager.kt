/*
 * Switches which of two launcher activities is enabled by comparing the wall clock with a fixed
 * cutoff parsed once when the object is initialized. applyIconSwitch is the entry point: after the
 * cutoff it disables the main activity and enables the alias through PackageManager with
 * DONT_KILL_APP, and before the cutoff it changes nothing. The enable and disable helpers read the
 * current state first, so repeated calls skip writes that are already in place. Tasks can be
 * queued in an in-memory list that lasts as long as the process.
 */
package com.syralia.lib.base.icon

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.syralia.lib.base.bean.SwitchIconTask
import java.text.SimpleDateFormat
import java.util.LinkedList

@SuppressLint("SimpleDateFormat")
object LauncherIconManager {
    private const val firstActivityClassName: String = "com.syralia.login.mvp.ui.activity.FirstActivity"
    /**
     * Public so other code can build a ComponentName for the alias; ComponentName(context, name)
     * pairs it with the calling app's package.
     */
    const val firstAliasClassName: String = "com.syralia.login.mvp.ui.activity.FirstAliasActivity"

    private val pendingTasks: LinkedList<SwitchIconTask> = LinkedList()

    /**
     * Parsed once on first use of the object, as midnight in the device's default time zone;
     * presetTime feeds only hasPresetTimePassed.
     */
    private val presetTime = SimpleDateFormat("yyyy-MM-dd").parse("2020-10-27").time
    private val outDateTime = SimpleDateFormat("yyyy-MM-dd").parse("2020-11-02").time

    private fun disableComponent(context: Context, className: String) {
        val name = ComponentName(context, className)
        // A component still in COMPONENT_ENABLED_STATE_DEFAULT fails this check, so it gets an
        // explicit disabled write; only an already-disabled component is skipped.
        if (isComponentDisabled(context, name)) {
            return
        }
        context.packageManager
            .setComponentEnabledSetting(
                name,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
    }

    private fun enableComponent(context: Context, className: String) {
        val name = ComponentName(context, className)
        if (isComponentEnabled(context, name)) {
            return
        }
        context.packageManager
            .setComponentEnabledSetting(
                name,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
    }

    @JvmStatic
    fun isComponentDisabled(context: Context, componentName: ComponentName): Boolean {
        val state = context.packageManager.getComponentEnabledSetting(componentName)
        return PackageManager.COMPONENT_ENABLED_STATE_DISABLED == state
    }

    @JvmStatic
    fun isComponentEnabled(context: Context, componentName: ComponentName): Boolean {
        val state = context.packageManager.getComponentEnabledSetting(componentName)
        return PackageManager.COMPONENT_ENABLED_STATE_ENABLED == state
    }

    /**
     * Strict comparison: at exactly outDateTime this is still false.
     */
    private fun isOutDated(): Boolean = System.currentTimeMillis() > outDateTime
    private fun hasPresetTimePassed(): Boolean = System.currentTimeMillis() > presetTime

    /** Once the out-date time has passed, swaps the launcher entry from the main activity to its alias. */
    @JvmStatic
    fun applyIconSwitch(context: Context) {
        if (isOutDated()) {
            disableComponent(context, firstActivityClassName)
            enableComponent(context, firstAliasClassName)
        }
    }

    fun addTask(task: SwitchIconTask) {
        pendingTasks.add(task)
    }
}
