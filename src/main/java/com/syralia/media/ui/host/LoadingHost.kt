package com.syralia.media.ui.host

/**
 * 承载媒体页面的 Activity 实现：显示、隐藏加载框
 */
interface LoadingHost {
    fun showLoading(showText: Boolean)
    fun hideLoading()
}
