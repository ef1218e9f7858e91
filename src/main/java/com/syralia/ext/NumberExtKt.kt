/*
 * Converts numbers among dp, sp and px via DensityUtils.instance; dp and px inputs truncate to
 * Int, so 1.5.toPx() converts 1 dp.
 */
package com.syralia.ext

import com.syralia.utils.DensityUtils

fun Number.spToPx(): Int {
    return DensityUtils.instance.spToPx(this.toFloat())
}

fun Number.toDp(): Int {
    return DensityUtils.instance.pxToDp(this.toInt())
}

fun Number.toPx(): Int {
    return DensityUtils.instance.dpToPx(this.toInt())
}

fun Number.toSp(): Int {
    return DensityUtils.instance.pxToSp(this.toFloat())
}
