/*
 * Turns two-finger pinch movement into whole-step zoom changes on a CameraEngine and reports them
 * to a ScaleCameraListener. onPointerDown clears the baseline finger spacing, so the first
 * onPinchMove after it only records the spacing. Later moves compare against that baseline, and
 * once the spacing has changed by at least zoomThreshold pixels they step currentZoom by one,
 * clamp it, push it to the engine and the listener, and move the baseline. reset and setZoom
 * overwrite the shared zoom counter from outside a gesture.
 */
package com.syralia.media.core.camera

import android.view.MotionEvent
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * 双指缩放手势处理器
 */
class CameraGestureHandler(
    private val cameraController: CameraEngine?
) {
    /**
     * Finger spacing at the last accepted step; 0 means unset, and onPointerDown and reset clear
     * it so the next move only records a fresh baseline.
     */
    private var startZoomDistance = 0f
    private var currentZoom       = 0
    private val zoomThreshold     = 15  // 最小缩放触发阈值 (px)
    var scaleCameraListener: ScaleCameraListener? = null
        private set

    // ── 事件响应 ──────────────────────────────────────────────────────

    fun onPointerDown(event: MotionEvent?) {
        startZoomDistance = 0f
        event?.let {
            cameraController?.let { controller ->
                scaleCameraListener?.onScaleStart(controller.maxZoom)
            }
        }
    }

    fun onPointerUp(event: MotionEvent?) {
        event?.let { scaleCameraListener?.onScaleEnd() }
    }

    fun onPinchMove(event: MotionEvent) {
        if (event.pointerCount != 2) return
        cameraController ?: return

        if (startZoomDistance <= 0) {
            startZoomDistance = spacing(event)
            return
        }

        val newDistance = spacing(event)
        // Example with a baseline of 200px: a spacing of 210px differs by 10, below the 15px
        // threshold, so it is ignored and the baseline stays at 200, letting slow movement add up
        // until it crosses the threshold.
        if (abs(newDistance - startZoomDistance) < zoomThreshold) return

        when {
            newDistance > startZoomDistance -> currentZoom++   // 放大
            newDistance < startZoomDistance -> currentZoom--   // 缩小
            else                            -> return
        }

        // Clamps to the range 0..maxZoom, so a pinch-out already at maxZoom keeps sending the same
        // value.
        val maxZoom = cameraController.maxZoom
        if (currentZoom > maxZoom) currentZoom = maxZoom.toInt()
        if (currentZoom < 0) currentZoom = 0

        cameraController.setZoom(currentZoom.toFloat())
        scaleCameraListener?.onScale(currentZoom.toFloat(), maxZoom)
        // Because the baseline moves, every step needs another 15px of travel, and a single jump
        // from 200px to 260px still changes zoom by only one.
        startZoomDistance = newDistance
    }

    fun reset() {
        startZoomDistance = 0f
        currentZoom       = 0
        cameraController?.setZoom(0f)
        scaleCameraListener?.onScaleReset()
    }

    /**
     * Truncates toward zero, so 2.9 becomes zoom 2 and later pinch steps continue from there.
     */
    fun setZoom(zoom: Float) {
        currentZoom = zoom.toInt()
        cameraController?.setZoom(currentZoom.toFloat())
        onPointerUp(null)
    }

    fun setScaleCameraListener(listener: ScaleCameraListener?) {
        scaleCameraListener = listener
    }

    // ── 工具 ──────────────────────────────────────────────────────────

    private fun spacing(event: MotionEvent): Float {
        val dx = event.getX(1) - event.getX(0)
        val dy = (event.getY(1) - event.getY(0)).toDouble()
        return sqrt(dx * dx + dy * dy).toFloat()
    }
}
