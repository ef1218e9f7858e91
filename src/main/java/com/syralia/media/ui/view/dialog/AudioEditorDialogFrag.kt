/*
 * Bottom dialog for setting the original video volume and the background music volume, and for
 * choosing or removing that music. Volumes are held in the range -1..100, where -1 means the track
 * is off. setupSeekBars, run from onCreatedActivity, copies the stored volumes onto both seek bars
 * and enables or greys out each bar. The host should set the volumes and the mute flag before the
 * view is created. bindMedia drives the music row, and the listener fields report seek changes,
 * delete taps and music taps back to the host.
 */
package com.syralia.media.ui.view.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import com.syralia.ext.isBlankOrNull
import com.syralia.ext.setGone
import com.syralia.ext.setOnClick
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisible
import com.syralia.media.core.bean.Media
import com.syralia.media.ui.R
import com.syralia.utils.ResourceUtils

class AudioEditorDialogFrag(fragActivity: FragmentActivity) : BottomDialogFragment(fragActivity) {

    /**
     * Each view is looked up through findView on its first access, not when the dialog is
     * constructed.
     */
    private val videoSeekBar: SeekBar by lazy { findView(R.id.media_ui_audio_editor_video_seek) }
    private val audioSeekBar: SeekBar by lazy { findView(R.id.media_ui_audio_editor_audio_seek) }
    private val musicTitleView: TextView by lazy { findView(R.id.media_ui_audio_editor_music_title_label) }
    private val musicView: TextView by lazy { findView(R.id.media_ui_audio_editor_music) }
    private val deleteView: ImageView by lazy { findView(R.id.media_ui_audio_editor_delete) }

    private val videoSeekIcon : ImageView by lazy { findView(R.id.media_ui_audio_editor_video_seek_icon) }
    private val audioSeekIcon : ImageView by lazy { findView(R.id.media_ui_audio_editor_audio_seek_icon) }

    var deleteListener : (() -> Unit)? = null

    var audioSeekListener : ((seek: Int) -> Unit)? = null
    var videoSeekListener : ((seek: Int) -> Unit)? = null

    var musicClickListener : (() -> Unit)? = null

    /**
     * 视频音量
     */
    var videoVolume : Int = 0
        private set

    /**
     * 配乐音量
     */
    var audioVolume : Int = 0
        private set

    /**
     * 配乐
     */
    var media : Media? = null

    /**
     * The video listener reads this on every change. The bar's enabled state only follows it when
     * setupSeekBars runs.
     */
    var isMuted : Boolean = false
        private set

    /**
     * A disabled bar shows a grey-tinted icon and cannot be clicked. A negative volume is shown as
     * progress 0, so -1 displays as 0.
     */
    private fun applySeekState(enabled: Boolean, bar: SeekBar, view: ImageView, @DrawableRes iconRes: Int, volume: Int = 0) {
        if (enabled) {
            view.setImageResource(iconRes)
        } else {
            ResourceUtils.getDrawable(iconRes)?.let {
                DrawableCompat.setTint(it, 0xff888888.toInt())
                view.setImageDrawable(it)
            }
        }

        bar.progress = run {
            volume.takeIf { it >= 0 } ?: 0
        }

        bar.thumbOffset = 0
        bar.isEnabled = enabled
        bar.isClickable = enabled
    }


    /**
     * A disabled bar shows 0, but videoVolume itself is kept, so enabling the bar again restores
     * the stored level.
     */
    private fun updateVideoSeek(enabled: Boolean) {
        val volume = when {
            enabled -> videoVolume
            else -> 0
        }
        applySeekState(
            enabled = enabled,
            bar = videoSeekBar,
            view = videoSeekIcon,
            iconRes = R.drawable.media_ui_audio_editor_ic_volume,
            volume = volume
        )
    }

    private fun updateAudioSeek(enabled: Boolean) {
        val volume = when {
            enabled -> audioVolume
            else -> 0
        }
        applySeekState(
            enabled = enabled,
            bar = audioSeekBar,
            view = audioSeekIcon,
            iconRes = R.drawable.media_ui_audio_editor_ic_music,
            volume = volume
        )
    }


    /**
     * The listeners are attached before progress is assigned below. An initial value that differs
     * from the bar's current progress is therefore reported to the seek listeners with fromUser
     * false.
     */
    private fun setupSeekBars() {

        videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // While muted, no change on the video bar reaches videoSeekListener.
                if (isMuted) {
                    return
                }

                videoSeekListener?.invoke(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        audioSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                // Every change is reported, including programmatic ones. Only a user drag writes
                // the value back into audioVolume.
                audioSeekListener?.invoke(progress)
                if (fromUser) {
                    setAudioVolume(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        videoSeekBar.progress = when (videoVolume < 0) {
            true -> 0
            else -> videoVolume
        }

        audioSeekBar.progress = when (audioVolume < 0) {
            true -> 0
            else -> audioVolume
        }

        // An audioVolume of -1 means no music, so the bar starts disabled. The default of 0 leaves
        // it enabled at 0.
        updateAudioSeek(audioVolume > -1)

        // Mute overrides any stored video volume.
        if (isMuted) {
            updateVideoSeek(false)
        } else {
            updateVideoSeek(videoVolume > -1)
        }

    }

    /**
     * Any negative value becomes -1 and anything above 100 becomes 100, so -7 gives -1 and 150
     * gives 100. The seek bar is not touched here.
     */
    fun setVideoVolume(videoVolume: Int) {
        this.videoVolume = when {
            videoVolume < 0 -> {
                -1
            }
            videoVolume > 100 -> {
                100
            }
            else -> {
                videoVolume
            }
        }
    }

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getLayoutResId(): Int {
        return R.layout.media_ui_frag_audio_editor
    }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {

        // A tap on the root outside the content area closes the dialog.
        getRootView()?.setOnClick {
            dismiss()
        }

        // Consume clicks on the content so they don't reach the root and dismiss the dialog
        findView<View>(R.id.media_ui_audio_editor_content).setOnClick {

        }

        setupSeekBars()

        // The host is told about the deletion first, and then the row returns to its empty state
        // with the audio bar disabled.
        deleteView.setOnRippleClick {
            deleteListener?.invoke()
            bindMedia(null)
        }

       // The title label and the value share one handler, so a tap on either opens music
       // selection.
       val mapClickListener : (View) -> Unit = {
           musicClickListener?.invoke()
       }

        musicTitleView.setOnRippleClick(mapClickListener)
        musicView.setOnRippleClick(mapClickListener)


    }

    /**
     * A null sourcePath does not count as empty here, because the null-safe call yields null
     * rather than true.
     */
    fun bindMedia(media: Media?) {
        this.media = media

        if (media == null || media.sourcePath?.isBlankOrNull() == true) {
            musicTitleView.text = null
            musicView.setText(R.string.media_ui_camera_choose_music)
            deleteView.setGone()

            updateAudioSeek(false)

        } else {
            deleteView.setVisible()
            musicTitleView.setText(R.string.media_ui_audio_editor_selected_music)
            musicView.text = media.title

            // When audio was off (-1), newly chosen music starts at 100. An existing level is
            // kept.
            if (audioVolume < 0) {
                setAudioVolume(100)
            }

            updateAudioSeek(true)
        }
    }

    /**
     * Uses the same clamping as setVideoVolume, and is also called on every user drag of the audio
     * bar.
     */
    fun setAudioVolume(audioVolume: Int) {
        this.audioVolume = when {
            audioVolume < 0 -> {
                -1
            }
            audioVolume > 100 -> {
                100
            }
            else -> {
                audioVolume
            }
        }
    }

    /**
     * Only stores the flag. Nothing on screen is redrawn here.
     */
    fun setMuted(isMuted: Boolean) {
        this.isMuted = isMuted
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
