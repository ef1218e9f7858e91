/*
 * Inflates a seek bar layout and forwards every progress change to onSeekBarChangeListener. The
 * bar hides itself three seconds after the user lets go. Starting a drag, becoming visible or
 * detaching all remove any pending hide and set the cancelled flag. Releasing a drag posts the
 * hide only when that flag is set, and then clears the flag.
 */
package com.syralia.media.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.syralia.media.ui.R
import kotlin.jvm.JvmOverloads

/**
 * 伸缩条
 *
 */
class ScaleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * These lookups resolve on first use, which must come after init inflates the layout.
     */
    private val ivMinus by lazy { findViewById<ImageView>(R.id.media_minus) }
    private val ivAdd by lazy { findViewById<ImageView>(R.id.media_add) }
    private val scaleSeekBar by lazy { findViewById<SeekBar>(R.id.media_scale_seek) }

    var onSeekBarChangeListener: ((Int, Boolean) -> Unit)? = null

    /**
     * Set by cancelAutoHide; scheduleAutoHide posts a hide only while it is true.
     */
    private var cancelled = false

    init {
        LayoutInflater.from(context).inflate(R.layout.media_ui_view_scale_seek, this, true)
        scaleSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                onSeekBarChangeListener?.invoke(progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                cancelAutoHide()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // 开始隐藏
                scheduleAutoHide()
            }

        })
    }

    /**
     * Declared after init, but only read from callbacks and calls that run once construction is
     * done.
     */
    private val hideRunnable = Runnable {
        visibility = GONE
    }

    private fun cancelAutoHide() {
        cancelled = true
        removeCallbacks(hideRunnable)
    }

    /**
     * A call without a preceding cancel does nothing, so repeated calls cannot post duplicate
     * hides.
     */
    fun scheduleAutoHide() {
        if (cancelled) {
            postDelayed(hideRunnable, 3000L)
        }
        cancelled = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAutoHide()
    }

    fun setProgress(progress: Int) {
        scaleSeekBar.progress = progress
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Showing the bar arms the flag, so the next scheduleAutoHide will post a hide.
        if (visibility == View.VISIBLE) {
            cancelAutoHide()
        }
    }

    fun getMax() = scaleSeekBar.max

    fun setMax(max: Int) {
        scaleSeekBar.max = max
    }
}
