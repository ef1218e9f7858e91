/*
 * Plays one audio item and lets the user pick where a cut starts, then passes that range to
 * CutAudioPresenter. seekBarPosition holds the chosen start and is the only bar the user drags,
 * while seekBar just mirrors playback progress. Once the player is prepared, both bars take the
 * player's duration as their max, so bar values and player positions use the same scale. Tapping
 * the menu writes the start and end into the media and hands it to the presenter. On success the
 * host activity is finished with the result intent; on failure playback resumes and the menu is
 * re-enabled.
 */
package com.syralia.media.ui.view.frag

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.syralia.ext.toPx
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.Media
import com.syralia.media.core.widget.SVGView
import com.syralia.media.core.widget.video.VideoPlayerView
import com.syralia.media.ui.R
import com.syralia.media.ui.TitleState
import com.syralia.media.ui.presenter.CutAudioPresenter
import com.syralia.utils.StatusBarUtil
import com.syralia.utils.TimeUtils

/**
 * @descrition  音频剪切页面
 */
open class CutAudioFrag : BaseFrag() {

    companion object {
        const val CALLBACK_MEDIA_KEY = "callback_media"
        const val PARAM_MEDIA_KEY = "param_media"
        /**
         * Smallest allowed gap between the chosen start and the end of the track, in the same
         * units as the bars' max.
         */
        private const val MIN_CUT_DURATION_MS = 2000
    }

    private val videoPlayer: VideoPlayerView by lazy { findView(R.id.media_ui_cut_audio_video_player) as VideoPlayerView }
    private val iconView: SVGView by lazy { findView(R.id.media_ui_cut_audio_icon) as SVGView }
    private val musicTitleView: TextView by lazy { findView(R.id.media_ui_cut_audio_tv_music) as TextView }
    private val seekBar: SeekBar by lazy { findView(R.id.media_ui_cut_audio_seek) as SeekBar }
    private val seekBarPosition: SeekBar by lazy { findView(R.id.media_ui_cut_audio_seek_position) as SeekBar }
    private val startView: TextView by lazy { findView(R.id.media_ui_cut_audio_tv_start) as TextView }
    private val endView: TextView by lazy { findView(R.id.media_ui_cut_audio_tv_end) as TextView }
    private val coverView: ImageView by lazy { findView(R.id.media_ui_cut_audio_cover) as ImageView }
    /**
     * Null when the arguments lack PARAM_MEDIA_KEY; then nothing is loaded or played and the cut
     * is requested with a null media.
     */
    private val media by lazy { arguments?.getParcelable<Media>(PARAM_MEDIA_KEY) }

    private val presenter: CutAudioPresenter by lazy { CutAudioPresenter(this) }
    /**
     * Subclasses can set this to false before onCreatedActivity runs to skip pushing the title
     * below the status bar.
     */
    protected var needsTopMargin: Boolean = true

    private fun initPlayer() {
        videoPlayer.setLooping(false)
        videoPlayer.onError = {
            MediaConfig.instance.messageListener()?.showMessageRes(R.string.media_ui_media_play_fail)
        }

        videoPlayer.onProgress = {
            seekBar.progress = it.toInt()

        }

        // The end label shows the whole length, and it is also the end time used for the cut.
        videoPlayer.onPrepared = {

            endView.text = TimeUtils.formatter.format(videoPlayer.duration)
            val max = videoPlayer.duration.toInt()
            seekBar.max = max
            seekBarPosition.max = max
        }

        // With looping off, reaching the end moves the player and the progress bar back to the
        // chosen start rather than to zero.
        videoPlayer.onCompletion = {
            val value = seekBarPosition.progress.toLong()
            seekBar.progress = value.toInt()
            videoPlayer.seekToPosition(value)
        }
    }

    private fun initSeekBar() {
        // seekBar only shows playback progress, so touch input is turned off.
        seekBar.isEnabled = false
        seekBar.isClickable = false
        seekBarPosition.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs on every change during a drag, so the start label follows the thumb before
                // the player seeks.
                startView.text = TimeUtils.formatter.format(seekBarPosition.progress.toLong())
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                val max = seekBarPosition.max
                val progress = seekBarPosition.progress
                // keep at least MIN_CUT_DURATION_MS between the cut start and the end
                val newPosition = if (max - progress < MIN_CUT_DURATION_MS) {
                    max - MIN_CUT_DURATION_MS
                } else {
                    progress
                }
                seekBarPosition.progress = newPosition
                // Player and mirror bar both jump to the corrected start, keeping them in step
                // with seekBarPosition.
                videoPlayer.seekToPosition(newPosition.toLong())
                seekBar.progress = newPosition

            }
        })
    }

    override fun getTitleState(): TitleState {
        return TitleState.FLOATING
    }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        if (needsTopMargin) {
            titleView.apply {
                updateLayoutParams<FrameLayout.LayoutParams> {
                    topMargin = StatusBarUtil.INSTANCE.statusBarHeight
                }

            }
        }

        titleView.apply {
            setWhiteBack()
            setLineVisible(false)
            setTitle(R.string.media_ui_camera_choose_music, -1)
            setMenuResource(R.drawable.media_ui_cut_audio_ic_right)
            setMenuVisible(true)
            // The menu stays disabled until one of the two callbacks runs, so repeated taps cannot
            // start overlapping cuts; endTime is always the full duration.
            onClickMenu = { menuView ->
                showLoading(false)
                videoPlayer.pausePlayback()
                menuView.isEnabled = false
                media?.startTime = seekBarPosition.progress.toLong()
                media?.endTime = seekBarPosition.max.toLong()
                presenter.cutAudio(media, { msg ->
                    kotlin.run {
                        // The presenter's message is ignored; a generic retry message is shown
                        // instead.
                        MediaConfig.instance.messageListener()?.showMessageRes(R.string.media_ui_failure_retry)
                        videoPlayer.resumePlayback()
                        hideLoading()
                        menuView.isEnabled = true
                    }
                }, { intent ->
                    hideLoading()
                    menuView.isEnabled = true
                    // The presenter's intent is returned to the caller with RESULT_OK before the
                    // host activity closes.
                    hostActivity.setResult(Activity.RESULT_OK, intent)
                    hostActivity.finish()
                })
            }
        }
        initPlayer()
        initSeekBar()
        iconView.loadAsset("media_ui_cut_audio_ic_icon.svga")
        iconView.setSize(180.toPx(), 180.toPx())

        media?.let {
            musicTitleView.text = media?.title
            val errorRes = R.drawable.media_ui_media_ic_default_cover
            // Type 0 takes the cover from albumPath and type 1 from iconUrl; a null path or any
            // other type shows the default cover.
            when (it.dataType) {
                0 -> {
                    MediaConfig.instance.imageLoader()?.loadInto(coverView, it.albumPath ?: errorRes)
                }
                1 -> {
                    MediaConfig.instance.imageLoader()?.loadInto(coverView, it.iconUrl ?: errorRes)
                }
                else -> {
                    MediaConfig.instance.imageLoader()?.loadInto(coverView, errorRes)

                }
            }
            // Playback starts as soon as the source is set; onPrepared later fills in the
            // duration.
            videoPlayer.setVideoURI(it.source)
            videoPlayer.startPlayback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here, so it must not be used after onDestroy.
        videoPlayer.releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here is undone by resumePlayback in onResume, which also restarts the icon
        // animation.
        videoPlayer.pausePlayback()
        iconView.stopAnimation()

    }

    override fun onResume() {
        super.onResume()
        videoPlayer.resumePlayback()
        iconView.startPlayback()

    }


    override fun getLayoutId(): Int {
        return R.layout.media_ui_frag_cut_adudio
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
