/*
 * Immutable value pairing a component class name with two Long time values.
 */
package com.syralia.lib.base.bean

data class SwitchIconTask(
    val componentClassName: String,
    val presetTime: Long,
    val outDateTime: Long
)
