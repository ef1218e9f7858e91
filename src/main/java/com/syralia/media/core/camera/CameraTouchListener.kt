/*
 * Sorts raw touches on a camera preview into tap-to-focus and pinch gestures for CameraView. A
 * single-finger down records the time and position. A move of 10px or more on either axis cancels
 * the tap, and an up within 500ms of the down focuses at the lift point. Two-finger down, move and
 * pointer-up events are forwarded to the view's gesture methods.
 */
package com.syralia.media.core.camera

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * 相机触摸事件监听器
 * - 单指点击：触发对焦
 * - 双指按下/抬起/移动：分发 pinch-to-zoom
 * - [consumeTouch]：是否消费触摸事件（默认 true）
 */
class CameraTouchListener(
    private val cameraView: CameraView,
    private val consumeTouch: Boolean = true,
) : View.OnTouchListener {

    private var touchDownTime = 0L
    private var touchDownX = 0f
    private var touchDownY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Called for every action before the gesture checks, including the ones this listener
        // consumes.
        cameraView.onSplitScreenTouch(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (event.pointerCount == 1) {
                    touchDownTime = System.currentTimeMillis()
                    touchDownX    = event.x
                    touchDownY    = event.y
                }
            }
            MotionEvent.ACTION_UP -> {
                if (event.pointerCount == 1 &&
                    System.currentTimeMillis() - touchDownTime < 500
                ) {
                    cameraView.focusAt(event.x.toInt(), event.y.toInt())
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount == 2) {
                    cameraView.onGestureMove(event)
                    if (consumeTouch) return true
                } else {
                    val dx = event.x - touchDownX
                    val dy = event.y - touchDownY
                    // Zeroing the start time makes the elapsed time on ACTION_UP far exceed 500ms,
                    // so a drag never focuses.
                    if (abs(dx) >= 10 || abs(dy) >= 10) touchDownTime = 0L
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                cameraView.onGestureUp(event)
                if (consumeTouch) return true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                cameraView.onGestureDown(event)
                if (consumeTouch) return true
            }
        }
        // With consumeTouch true, only pinch events return true. With it false, the early returns
        // are skipped and every event returns true.
        return !consumeTouch
    }
}
