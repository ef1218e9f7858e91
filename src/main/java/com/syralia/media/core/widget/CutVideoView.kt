/*
 * Combines a VideoView, a border overlay and a CutVideoThumbView slider into one view for picking
 * a time range of a video. setVideoSource loads the URI and asks for slider frames. Once the
 * player is prepared, the view reads the video size and duration, fits the player into its
 * container and seeks to the slider's start. Each finished seek either resumes playback or pauses,
 * depending on the playing flag that seekTo sets. While playing, progressRunnable re-posts itself
 * on each tick, moving the slider and reporting the position until playback nears the selected
 * end, then pauses and reports completion.
 */
package com.syralia.media.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.syralia.ext.setVisibleOrGone
import com.syralia.ext.toPx
import com.syralia.helper.VideoInfoHelper
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.manager.VideoEditorManager
import com.syralia.utils.ResourceUtils
import com.syralia.utils.ScreenUtil

/**
 * 裁剪视频封装类
 */
class CutVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Host callbacks; each is called only when non-null.
     */
    var onPrepared: (() -> Unit)? = null
    var onError: (() -> Unit)? = null
    var onSeekComplete: (() -> Unit)? = null
    /**
     * Receives videoView.currentPosition in milliseconds on each polling tick.
     */
    var onProgress: ((Int) -> Unit)? = null
    var onCompletion: (() -> Unit)? = null

    /**
     * Both start at screen width, giving a square, until updateLayout stores the fitted player
     * size after preparation.
     */
    var playerWidth = ScreenUtil.getScreenWidth()
    var playerHeight = ScreenUtil.getScreenWidth()

    var uri: Uri? = null
    var videoWidth = 0
    var videoHeight = 0
    var videoRotation = 0

    /**
     * Decides what the next finished seek does: true resumes playback, false leaves it paused.
     * Only seekTo writes it.
     */
    private var playing: Boolean = true
    /**
     * Set in the prepared listener, so setVolume does nothing before the video is prepared.
     */
    private var mediaPlayer: MediaPlayer? = null
    private val videoView: VideoView
    private val thumbView: CutVideoThumbView
    private val borderView: BorderViewEx
    private val toolContainer: View
    private val videoContainer: FrameLayout
    private val tipTextView: TextView
    var path: String? = ""

    private var thumbResId = 0
    /**
     * Shown before the selected duration in the tip text, as in prefix followed by 7s.
     */
    private var tipTextPrefix: String = ""

    /**
     * 滑块需要跟随播放进度，通过 post 轮询当前播放位置
     */
    private val progressRunnable = object : Runnable {
        // Each run is one tick; onProgressTick posts this same runnable again to keep polling.
        override fun run() {
            onProgressTick()
        }
    }


    /**
     * 获取开始位置的时间，单位毫秒
     */
    fun getStartTime() = thumbView.startTime
    /**
     * 获取结束位置的时间，单位毫秒
     */
    fun getEndTime() = thumbView.endTime

    /**
     * 获取开始位置的时间，单位秒
     */
    fun getStartSecondTime() = thumbView.startSecondTime
    /**
     * 获取结束位置的时间，单位秒
     */
    fun getEndSecondTime() = thumbView.endSecondTime

    /**
     *  获取选择开始的位置
     */
    fun getStartInterval() = thumbView.startInterval

    /**
     *  设置选择开始的位置
     */
    fun setStartInterval(interval: RectF) {
        thumbView.setLeftInterval(interval)
    }

    /**
     *  获取选择结束的位置
     */
    fun getEndInterval() = thumbView.endInterval

    /**
     * 设置选择结束的位置
     */
    fun setEndInterval(interval: RectF) {
        thumbView.setRightInterval(interval)
    }

    init {
        // attachToRoot is true, so the inflated children become children of this FrameLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(com.syralia.media.core.R.layout.media_core_view_cut_video, this, true)
        videoView = findViewById(com.syralia.media.core.R.id.media_ui_video)
        borderView = findViewById(com.syralia.media.core.R.id.media_ui_border)
        videoContainer = findViewById(com.syralia.media.core.R.id.media_ui_video_container)
        thumbView = findViewById(com.syralia.media.core.R.id.media_ui_video_thumb)
        toolContainer = findViewById(com.syralia.media.core.R.id.media_ui_tool_container)
        tipTextView = findViewById(com.syralia.media.core.R.id.media_ui_video_shoot_tip)

        initPlayerListeners()
        initThumbCallbacks()
    }

    /**
     * 将视频定位到开始的位置
     */
    private fun seekToStartTime() {
        // seekTo's default isStart of true sets playing, so playback resumes once this seek
        // finishes.
        val startTime = getStartTime()
        seekTo(startTime)
    }

    @SuppressLint("SetTextI18n")
    private fun updateTipText() {
        // With a start of 3 s and an end of 10 s the tip reads the prefix followed by 7s.
        val duration = getEndSecondTime() - getStartSecondTime()
        tipTextView.text = "${tipTextPrefix}${duration}s"
    }


    /**
     * 移除进度轮询回调
     */
    private fun removeProgressCallbacks() {
        removeCallbacks(progressRunnable)
    }

    /**
     * 播放进度变化去拿进度刷新UI和数据
     */
    private fun onProgressTick() {
        val currPos = videoView.currentPosition
        // A negative position returns without posting again, so polling stops until playback is
        // restarted.
        if (currPos < 0) {
            return
        }
        // 更新外界回调的进度
        onProgress?.invoke(currPos)
        // 自身的进度根据视频播放的位置进行移动
        thumbView.setSeekBarProgress(currPos)

        // 播放到选择的结束位置
        val endTime = thumbView.endTime
        // A 100 ms margin: with an end of 5000 ms playback stops at any position of 4900 ms or
        // more.
        if (currPos >= endTime - 100) {
            pausePlayback()
            onCompletion?.invoke()
        } else {
            // Removing first keeps at most one pending copy of the runnable in the queue.
            removeProgressCallbacks()
            // post has no delay, so the position is polled about once per pass of the main
            // thread's message loop.
            post(progressRunnable)
        }
    }


    /**
     * 更新布局，按比例缩放布局参数
     */
    private fun updateLayout() {
        val videoParams = videoView.layoutParams
        val videoContanierWidth = videoContainer.width
        val videoContanierHeight = videoContainer.height
        videoParams.width = videoContanierWidth
        // 按照原视频的宽高比例，计算真实播放器的高度
        videoParams.height = (videoContanierWidth * (videoHeight.toFloat() / videoWidth)).toInt()
        // 判断高度是否超出父布局的高度
        if (videoParams.height > videoContanierHeight) {
            // A 1080x1920 video would need 1920 here, so it is capped at 1200 and the width
            // becomes 1200 × 0.5625 = 675.
            videoParams.height = videoContanierHeight
            // 根据最大高度计算宽度，按照原视频的宽高比例，计算真实播放器的宽度
            videoParams.width = (videoContanierHeight * (videoWidth.toFloat() / videoHeight)).toInt()
        }
        playerWidth = videoParams.width
        playerHeight = videoParams.height
        videoView.layoutParams = videoParams
        // The border gets the same size as the player so its outline matches the visible video.
        val borderParams = borderView.layoutParams
        borderParams.width = playerWidth
        borderParams.height = playerHeight
        borderView.layoutParams = borderParams
    }


    /**
     * 获取视频帧，用于滑块的缩略图展示
     */
    private fun getVideoCover() {
        // cacheFinish lets the slider size its items before onSuccess hands it the frames.
        VideoEditorManager.getVideoFrame(
                videoPath = path,
                numFrames = 55.toPx(),
                cacheFinish = { cwp ->
                    thumbView.calcItemWidth(cwp)
                }, onSuccess = { fwpd, cwp, _ ->
            thumbView.addData(cwp)
        })
    }

    private fun startPlaybackInternal() {
        // Any pending tick is removed before starting, and the direct tick then begins a fresh
        // polling chain.
        removeProgressCallbacks()
        videoView.start()
        onProgressTick()
    }

    private fun pausePlayback() {
        videoView.pause()
        removeProgressCallbacks()
        // This seeks back to the selection start with playing set true, so the finished seek
        // restarts playback: reaching the end replays the range from its start.
        updateProgressState()
    }

    /**
     * 设置滑块相关的回调
     */
    private fun initThumbCallbacks() {
        thumbView.apply {
            minSecond = MediaConfig.pollIntervalMillis
            // Moving the left handle only refreshes the tip text; any other change seeks back to
            // the start and replays.
            onSelectCutTime = { startTime, endTime, frameTime, leftAction ->
                if (leftAction) {
                    // 仅更新提示文字
                    updateTipText()
                } else {
                    updateProgressState()
                }
            }

            onStopScroll = {
                updateProgressState()
            }
        }

        // This property is public, so a caller that replaces it loses this resume-or-pause
        // behaviour.
        onSeekComplete = {
            if (playing) {
                startPlaybackInternal()
            } else {
                // pause() only stops the player and polling; pausePlayback would seek again with
                // playing set true and restart.
                pause()
            }
        }
    }

    private fun initPlayerListeners() {
        videoView.setOnErrorListener { _, _, _ ->
            onError?.invoke()
            // Returning true marks the error as handled by this listener.
            true
        }
        // 视频播放完成的回调
        videoView.setOnCompletionListener {
            // Completion is reported before pausePlayback, which then seeks back to the start and
            // resumes.
            onCompletion?.invoke()
            pausePlayback()
        }

        // 视频播放之前的准备工作
        videoView.setOnPreparedListener { mp ->
            // 视频播放器
            mediaPlayer = mp
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            // 监听视频定位完成的回调
            mp.setOnSeekCompleteListener {
                onSeekComplete?.invoke()
            }

            // 视频文件总时长
            thumbView.videoLength = getVideoDuration().toLong()
            // 视频的宽度
            videoWidth = mp.videoWidth
            // 视频的高度
            videoHeight = mp.videoHeight

            // 获取视频的旋转角度
            val retriever = VideoInfoHelper().apply {
                setSourcePath(path)
            }
            videoRotation = retriever.rotation
            retriever.release()
            // The size must be read before updateLayout, and updateProgressState then seeks to the
            // start, which starts playback once the seek finishes.
            updateLayout()
            updateProgressState()
            updateTipText()
            onPrepared?.invoke()
        }
    }

    /**
     * Stops only polling; the player itself keeps playing.
     */
    fun cancelProgress() {
        // 删除回调
        removeProgressCallbacks()
    }

    /**
     * 获取视频的时间
     */
    fun getVideoDuration() = videoView.duration

    /**
     * 选段的区域展示是否可视
     */
    fun setToolVisible(visible: Boolean) {
        toolContainer.setVisibleOrGone(visible)
    }

    /**
     * 选段的区域是否已经展示
     */
    fun isToolShown() = toolContainer.isShown

    /**
     * 设置边框是否显示
     */
    fun setBorderVisible(visible: Boolean) {
        borderView.setShowBorder(visible)
    }

    /*暂停播放*/
    fun pause() {
        removeProgressCallbacks()
        videoView.pause()
    }

    fun updateProgressState(isProgress: Boolean = true) {
        updateTipText()
        // true seeks to the selection start and relies on the finished seek to resume; false
        // starts at once from the current position.
        if (isProgress) {
            seekToStartTime()
        } else {
            startPlaybackInternal()
        }
    }

    fun seekTo(value: Long, isStart: Boolean = true) {
        // isStart false pauses first and clears playing, so the finished seek leaves playback
        // paused.
        playing = isStart
        if (!isStart) {
            pause()
        }
        // VideoView takes an Int position, so the Long is narrowed here.
        videoView.seekTo(value.toInt())
    }

    fun setThumb(@DrawableRes thumbImage: Int) {
        thumbResId = thumbImage
        thumbView.setHandler(thumbImage)
    }

    fun setTipText(@StringRes tipText: Int) {
        // The new prefix shows on the next updateTipText call.
        tipTextPrefix = ResourceUtils.getString(tipText)
    }

    fun setVideoSource(videoUri: Uri?, videoPath: String? = null) {
        // An explicit path is used first; otherwise the URI's path component is used.
        path = videoPath ?: videoUri?.path
        uri = videoUri
        // A null URI only updates the path and uri fields; the player and slider are left as they
        // were.
        if (videoUri != null) {
            pause()
            videoView.setVideoURI(videoUri)
            // Old slider frames are cleared before new ones are fetched.
            thumbView.clearData()
            getVideoCover()
        }
    }

    /**
     * 设置音量
     */
    fun setVolume(volume: Int) {
        try {
            // 50 becomes 0.5f on both channels; below 0 mutes, and above 100 gives full volume.
            when {
                volume < 0 -> {
                    mediaPlayer?.setVolume(0.0f, 0.0f)
                }
                volume > 100 -> {
                    mediaPlayer?.setVolume(1.0f, 1.0f)
                }
                else -> {
                    // 设置音量
                    val realVolume = volume / 100.0f
                    mediaPlayer?.setVolume(realVolume, realVolume)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
