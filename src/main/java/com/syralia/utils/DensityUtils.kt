package com.syralia.utils

import android.util.TypedValue

/**
 * dp, sp and px conversions with the utils module's display metrics. The instance methods return
 * whole pixels; [spToPx] on the class returns the exact size, as text sizes take it.
 */
class DensityUtils private constructor() {

    private fun metrics() = AppContext.get().resources.displayMetrics

    fun dpToPx(dp: Int): Int = (dp * metrics().density + 0.5f).toInt()

    fun pxToDp(px: Int): Int = (px / metrics().density + 0.5f).toInt()

    fun spToPx(sp: Float): Int = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f).toInt()

    fun pxToSp(px: Float): Int = (px / metrics().scaledDensity + 0.5f).toInt()

    companion object {
        private val INSTANCE = DensityUtils()

        @get:JvmName("instance")
        val instance: DensityUtils
            get() = INSTANCE

        @JvmStatic
        fun getInstance(): DensityUtils = INSTANCE

        fun dpToPx(dp: Int): Int = INSTANCE.dpToPx(dp)

        fun spToPx(sp: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, AppContext.get().resources.displayMetrics)
    }
}
