package com.syralia.media.core.camera

/**
 * 双指缩放的回调
 */
interface ScaleCameraListener {
    fun onScaleStart(max: Float)
    fun onScale(progress: Float, nextProgress: Float)
    fun onScaleReset()
    fun onScaleEnd()
}
