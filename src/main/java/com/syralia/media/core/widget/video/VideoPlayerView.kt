/*
 * Frame layout that hosts a full-size VideoPlayerCore and offers a simpler playback API with its
 * own callbacks. Error, prepared and loading events pass straight through. Completion goes through
 * _onCompletion, which the completionNotified flag limits to one report per run. The first
 * completion sets that flag, whether it comes from the core or from a progress tick near the end.
 * startPlayback, replayFromPosition and a tick earlier in the video clear it. Progress ticks flow
 * only while onProgress is non-null and the core's timer has been started by startPlayback or
 * resumePlayback.
 */
package com.syralia.media.core.widget.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout

class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val player = VideoPlayerCore(context).apply {
        setLooping(false)

        onError = { this@VideoPlayerView.onError?.invoke() }
        onPrepared = { this@VideoPlayerView.onPrepared?.invoke() }
        // Routing the core's completion through the guard means that when an earlier near-end
        // progress tick has already reported completion, the player's own finish is not reported a
        // second time.
        onCompletion = { _onCompletion() }
        onLoading = { isLoading, isLoadedAndStart -> this@VideoPlayerView.onLoading?.invoke(isLoading, isLoadedAndStart) }
    }

    private var completionNotified = false

    init {
        addView(player, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * A value of 0 or less turns off the near-end completion check in onProgress and makes
     * seekToPosition ignore every positive position.
     */
    val duration: Long
        get() = player.getDuration().toLong()

    var onProgress: ((progress: Long) -> Unit)? = null
        set(value) {
            field = value
            if (value == null) {
                player.onProgress = null
            } else {
                // This reads the current onProgress on each tick, not the value captured here.
                // With a duration of 10000, the first tick at or after 9500 calls _onCompletion.
                // It is reported once until playback moves back before that point or starts again.
                player.onProgress = {
                    onProgress?.invoke(it)
                    // 更新到快要结束，就要立刻触发结束了
                    val d = duration
                    if (d > 0) {
                        if (it >= d - 500) _onCompletion() else completionNotified = false
                    }
                }
            }
        }

    var onCompletion: (() -> Unit)? = null

    var onError: (() -> Unit)? = null

    var onPrepared: (() -> Unit)? = null

    var onLoading: ((isLoading: Boolean, isLoadedAndStart: Boolean) -> Unit)? = null

    private fun _onCompletion() {
        if (completionNotified) return
        completionNotified = true
        onCompletion?.invoke()
    }

    /**
     * Passing true turns the core's audio focus handling off, and false turns it back on.
     */
    fun setAudioFocusDisabled(disabled: Boolean = true) {
        player.setEnableAudioFocus(!disabled)
    }

    fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    fun pausePlayback() {
        player.pause()
        player.stopProgressTimer()
    }

    /**
     * Negative positions are ignored. Otherwise the core starts from this position and replays,
     * and the completion guard is reset so the new run can report completion again.
     */
    fun replayFromPosition(position: Long) {
        if (position < 0) return
        player.skipPositionWhenPlay(position.toInt())
        completionNotified = false
        player.replay(false)
    }

    fun resumePlayback() {
        player.resume()
        player.startProgressTimer()
    }

    /**
     * Positions below 0 or past the current duration are dropped with no callback. For example,
     * while the duration is still 0, seeking to 1000 does nothing. With playAfterSeek false, the
     * core is paused right after the seek.
     */
    fun seekToPosition(position: Long, playAfterSeek: Boolean = true) {
        if (position < 0) {
            return
        }

        if (position > duration) {
            return
        }

        player.seekTo(position)
        if (!playAfterSeek) {
            player.pause()
        }
    }

    fun startPlayback() {
        completionNotified = false
        player.start()
        player.startProgressTimer()
    }

    fun releasePlayer() {
        // Pausing first also stops the progress timer before the core is released.
        pausePlayback()
        player.release()
    }

    fun setLooping(isLooping: Boolean) {
        player.setLooping(isLooping)
    }

    fun setSpeed(speed: Float) {
        player.setSpeed(speed)
    }

    /**
     * A null URI is reported through onError instead of setting a source; setVideoUrl handles a
     * null string the same way.
     */
    fun setVideoURI(uri: Uri?) {
        if (uri == null) {
            onError?.invoke()
        } else {
            player.setUrl(uri.toString())
        }
    }

    fun setVideoUrl(url: String?) {
        if (url == null) {
            onError?.invoke()
        } else {
            player.setUrl(url)
        }
    }

    /**
     * Volume is a 0 to 100 percentage, clamped at both ends and applied equally to both channels:
     * 50 becomes 0.5f, -5 becomes 0 and 150 becomes 1.0f.
     */
    fun setVolume(volume: Int) {
        if (volume < 0) {
            player.setVolume(0.0f, 0.0f)
        } else if (volume > 100) {
            player.setVolume(1.0f, 1.0f)
        } else {
            val v = volume * 1.0f / 100
            player.setVolume(v, v)
        }
    }
}
