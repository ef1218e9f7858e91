/*
 * Holds one sticker's placement on a video as a mutable data class: source size, scaled size,
 * rotation, position, source string, the video's player, display and parent sizes (each 720 by
 * 1280 by default) and a start and end time.
 */
package com.syralia.media.core.bean

data class SitckerInfo(var type: Int = 0,
                       var width: Int = 0,
                       var height: Int = 0,
                       var scaleWidth: Int = 0,
                       var scaleHeight: Int = 0,
                       var rotate: Int = 0,
                       var x: Int = 0,
                       var y: Int = 0,
                       var source: String = "",
                       //视频纯播放界面的宽度
                       var videoPlayerWidth: Int = 720,
                       var videoPlayerHeight: Int = 1280,
                       //视频剔除边距的实际宽度
                       var videoDisplayWidth: Int = 720,
                       var videoDisplayHeight: Int = 1280,
                       //视频的父布局宽度
                       var parentWidth: Int = 720,
                       var parentHeight: Int = 1280,
                       var startTime: Float = 0f,
                       var endTime: Float = 0f) {
    /**
     * `type` is meant to hold one of these codes, but nothing here checks it, so any Int is
     * accepted.
     */
    companion object {
        const val TYPE_PNG = 0
        const val TYPE_JPG = 1
        const val TYPE_GIF = 2
        const val TYPE_AVG = 3
    }
}
