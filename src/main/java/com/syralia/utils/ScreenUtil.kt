package com.syralia.utils

/**
 * Screen size in pixels, from the utils module's display metrics.
 */
object ScreenUtil {

    val instance: ScreenUtil
        get() = this

    @JvmStatic
    fun getScreenWidth(): Int = AppContext.get().resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = AppContext.get().resources.displayMetrics.heightPixels

    @JvmStatic
    fun screenWidth(): Int = getScreenWidth()
}
