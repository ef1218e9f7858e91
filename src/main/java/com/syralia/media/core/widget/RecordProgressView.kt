package com.syralia.media.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.syralia.media.core.MediaConfig

/**
 * The camera's recording bar (CameraFrag): fills with the recorded time up to the longest clip,
 * marks each pause, and calls its listener once full.
 */
class RecordProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pauses = mutableListOf<Long>()
    private var maxProgress = MediaConfig.instance.maxDuration().toLong()
    private var minProgress = 0L
    private var progress = 0L
    private var startedAt = 0L
    private var startProgress = 0L
    private var running = false
    private var onComplete: (() -> Unit)? = null

    /** The time (ms) of the last progress step, read to tell a cancel from a short take. */
    var progressTime = 0L
        private set

    private val ticker = object : Runnable {
        override fun run() {
            if (!running) return
            progress = (startProgress + SystemClock.uptimeMillis() - startedAt).coerceAtMost(maxProgress)
            progressTime = progress - (pauses.lastOrNull() ?: 0L)
            invalidate()
            if (progress >= maxProgress) {
                running = false
                onComplete?.invoke()
            } else {
                postDelayed(this, 50L)
            }
        }
    }

    fun setOnComplete(l: (() -> Unit)?) {
        onComplete = l
    }

    fun setMaxProgress(max: Number) {
        maxProgress = max.toLong()
    }

    fun setMinProgress(min: Number) {
        minProgress = min.toLong()
    }

    fun getProgress(): Int = progress.toInt()

    fun isComplete(): Boolean = progress >= maxProgress

    fun startTimer() {
        startProgress = progress
        startedAt = SystemClock.uptimeMillis()
        progressTime = 0L
        running = true
        removeCallbacks(ticker)
        post(ticker)
    }

    fun stopThread() {
        running = false
        removeCallbacks(ticker)
    }

    /** Marks the end of a recorded segment at [time] ms. */
    fun markPause(time: Long) {
        pauses.add(time)
        invalidate()
    }

    fun complete() {
        stopThread()
        progress = maxProgress
        invalidate()
    }

    fun reset() {
        stopThread()
        progress = 0L
        progressTime = 0L
        pauses.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (maxProgress <= 0) return
        val w = width.toFloat()
        paint.color = Color.parseColor("#3BC3FF")
        canvas.drawRect(0f, 0f, w * progress / maxProgress, height.toFloat(), paint)
        paint.color = Color.WHITE
        canvas.drawRect(w * minProgress / maxProgress - 2, 0f, w * minProgress / maxProgress, height.toFloat(), paint)
        pauses.forEach { canvas.drawRect(w * it / maxProgress - 2, 0f, w * it / maxProgress, height.toFloat(), paint) }
    }
}
