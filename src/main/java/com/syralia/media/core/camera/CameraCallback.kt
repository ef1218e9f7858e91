package com.syralia.media.core.camera

/**
 * 相机错误回调：1 打开失败，2 开始录制失败，3 停止录制失败，4 拍照失败
 */
interface CameraCallback {
    fun onError(code: Int)
}
