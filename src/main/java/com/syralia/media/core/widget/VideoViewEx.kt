/*
 * Wraps a lazily built VideoView, which is added centred and full-size at construction. It
 * forwards playback calls and player events to lambda callbacks. On prepare it records the size
 * and rotation, then resizes the player to the screen width while keeping the video's aspect
 * ratio. When looping is on, completion restarts playback.
 */
package com.syralia.media.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.annotation.RawRes
import com.syralia.helper.VideoInfoHelper
import com.syralia.utils.ResourceUtils
import com.syralia.utils.ScreenUtil

/**
 * 视频播放控件
 */
@Deprecated(message = "VideoPlayerView")
class VideoViewEx @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	/** 视频播放完是否循环播放 */
	var looper: Boolean = true
	var videoWidth: Int = 0
	var videoHeight: Int = 0
	var videoRotation: Int = 0
	/**
	 * Read by the prepare listener to get the rotation; setVideoRaw does not change it.
	 */
	var path: String? = ""

	var onCompletion:(()->Unit)? = null
	var onPrepared:(()->Unit)? = null
	var onError:(()->Unit)? = null
	var onSeekComplete:(()->Unit)? = null

	private val videoView: VideoView by lazy {
		VideoView(context).apply {
			setOnCompletionListener {
				// Playback restarts before onCompletion fires.
				if (looper) {
					start()
				}
				onCompletion?.invoke()
			}
			setOnPreparedListener { mp ->
				mp?.setOnSeekCompleteListener {
					onSeekComplete?.invoke()
				}
				videoWidth = mp.videoWidth
				videoHeight = mp.videoHeight
				val retriever = VideoInfoHelper()
				retriever.setSourcePath(path)
				videoRotation = retriever.rotation
				retriever.release()
				// For example, 1920x1080 gives a ratio of about 1.78; on a 1080-pixel-wide screen
				// the height becomes 607.
				val ratio = mp.videoWidth * 1f / mp.videoHeight
				val layoutParams: ViewGroup.LayoutParams = this@apply.layoutParams
				layoutParams.width = ScreenUtil.screenWidth()
				layoutParams.height = (layoutParams.width / ratio).toInt()
				this@apply.layoutParams = layoutParams
				onPrepared?.invoke()
			}
			setOnErrorListener { mp, what, extra ->
				onError?.invoke()
				// Returning true marks the error as handled, so VideoView shows no error dialog
				// and does not call the completion listener.
				true
			}
		}
	}

	init {
		// Reading videoView here creates it, so the listeners are attached during construction.
		addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
	}

	fun doNothing() {
	}

	fun pausePlayback() {
		videoView.pause()
	}

	fun startPlayback() {
		videoView.start()
	}

	fun seekToPosition(counter: Int) {
		videoView.seekTo(counter)
	}

	fun resumePlayback() {
		videoView.start()
	}

	fun setVideoPath(netWorkPath: String?) {
		this@VideoViewEx.path = netWorkPath
		// A null path is stored but never handed to the player.
		if (netWorkPath != null) {
			videoView.setVideoPath(netWorkPath)
		}
	}

	fun setVideoRaw(@RawRes videoResId: Int) {
		videoView.setVideoURI(ResourceUtils.getResourceUri(videoResId))
	}

	/**
	 * In milliseconds; VideoView returns -1 while the media is not in a playable state.
	 */
	fun getVideoDuration() = videoView.duration

}
