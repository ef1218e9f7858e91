/*
 * Video view that installs its own VideoController and exposes the library's callbacks as optional
 * Kotlin lambdas. Play-state codes become onLoading(isLoading, isLoadedAndStart) calls. A
 * self-reposting runnable reports the current position about once a second while onProgress is
 * set. Ticks begin only after startProgressTimer, and end on stopProgressTimer, on detaching from
 * the window, or once onProgress is null.
 */
package com.syralia.media.core.widget.video

import android.content.Context
import android.util.AttributeSet
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView

class VideoPlayerCore @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView<AbstractPlayer>(context, attrs, defStyleAttr) {

    private val videoController = VideoController(getContext())

    init {
        setVideoController(videoController)

        // Codes 1 and 6 report loading; -1, 0, 2, 3, 4, 5 and 7 report not loading; any other code
        // is ignored.
        videoController.onPlayStateChanged = { playState ->
            val isLoadedAndStart = when (playState) {
                2, 3 -> true
                // For state 7, isLoadedAndStart follows whether the player is playing right now.
                7 -> isPlaying()
                else -> false
            }
            when (playState) {
                // 非加载状态
                -1, 0, 2, 3, 4, 5, 7 ->
                    onLoading?.invoke(false, isLoadedAndStart)
                // 视频资源在加载中
                1, 6 ->
                    onLoading?.invoke(true, isLoadedAndStart)
                else -> {}
            }
        }
    }

    private val progressRunnable = object : Runnable {
        override fun run() {
            onProgress?.let {
                it(getCurrentPosition().toLong())
                // Reposting only inside let means the loop ends at the first tick after onProgress
                // becomes null.
                postDelayed(this, 1000)
            }
        }
    }

    var onProgress: ((progress: Long) -> Unit)? = null

    var onCompletion: (() -> Unit)? = null

    var onError: (() -> Unit)? = null

    var onPrepared: (() -> Unit)? = null

    var onLoading: ((isLoading: Boolean, isLoadedAndStart: Boolean) -> Unit)? = null

    fun startProgressTimer() {
        // Removing first stops repeated starts from queuing a second copy of the runnable, which
        // would double the tick rate.
        stopProgressTimer()
        post(progressRunnable)
    }

    fun stopProgressTimer() {
        removeCallbacks(progressRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopProgressTimer()
    }

    override fun onCompletion() {
        super.onCompletion()

        onCompletion?.invoke()
    }

    override fun onError() {
        super.onError()

        onError?.invoke()
    }

    override fun onPrepared() {
        super.onPrepared()

        onPrepared?.invoke()
    }
}
