/*
 * Shrinks a focus frame around a tap point by rewriting the view's FrameLayout size and margins on
 * every animation frame, while a timed runnable hides the view afterwards.
 */
package com.syralia.media.core.camera

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import com.syralia.utils.DensityUtils

/**
 * 对焦框缩放动画
 */
class FocusAnimation(private val focusView: View) : Animation() {

    private var maxSize: Int = DensityUtils.dpToPx(150)
    private var minSize: Int = DensityUtils.dpToPx(65)
    private var centerX = 0
    private var centerY = 0
    private val hideRunnable = Runnable { focusView.visibility = View.GONE }

    /**
     * After the first layout pass, the view's own width becomes minSize and twice that width
     * becomes maxSize, replacing the dp defaults.
     */
    init {
        focusView.post {
            minSize = focusView.width
            maxSize = minSize * 2
        }
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // The cast requires focusView's parent to be a FrameLayout.
        val params = focusView.layoutParams as FrameLayout.LayoutParams
        // Example with maxSize 300 and minSize 150: t=0.25 gives a size of 225 and a left margin
        // of centerX-112. From t=0.5 on, the size stays at 150 and the margins keep their last
        // values.
        var viewSize = (maxSize * (1 - interpolatedTime)).toInt()
        if (viewSize < minSize) viewSize = minSize
        params.width  = viewSize
        params.height = viewSize
        if (viewSize == minSize) {
            focusView.layoutParams = params
            return
        }
        params.leftMargin = centerX - viewSize / 2
        params.topMargin  = centerY - viewSize / 2
        focusView.layoutParams = params
    }

    /** 在指定坐标显示对焦框动画 */
    fun showAt(x: Int, y: Int) {
        centerX = x
        centerY = y
        dismiss()   // 清除上一个未完成动画
        focusView.postDelayed(hideRunnable, 1000L)
    }

    fun dismiss() {
        focusView.removeCallbacks(hideRunnable)
        focusView.clearAnimation()
        cancel()
    }
}
