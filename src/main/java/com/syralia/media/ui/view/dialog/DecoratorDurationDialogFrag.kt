/*
 * A bottom dialog for choosing a sub-range of a video clip that runs from startOffset to
 * endOffset. It works with a thumbnail strip that has two handles and with a seek bar. Handle
 * positions are relative to the clip in milliseconds. The results add startOffset to give absolute
 * times and also keep the relative ones. Callers must set the offsets, and optionally
 * sourceDuration, before creation, because onCreatedActivity reads them once. While the play
 * toggle is selected, the player feeds positions back through onPlayProgress, and the handles and
 * seek bar stay locked.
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
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.FragmentActivity
import com.syralia.ext.setInvisible
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisible
import com.syralia.ext.toDecimalDigits
import com.syralia.ext.toPx
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.widget.CutVideoThumbView
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.DecorationDuration
import com.syralia.media.ui.widget.TitleView
import com.syralia.utils.ResourceUtils

class DecoratorDurationDialogFrag(fragActivity: FragmentActivity): BottomDialogFragment(fragActivity) {

    private val navBarView: TitleView by lazy { findView(R.id.media_ui_decorator_duration_nav_bar) }
    private val playPauseView: ImageView by lazy { findView(R.id.media_ui_decorator_duration_play) }
    private val titleView: TextView by lazy { findView(R.id.media_ui_decorator_duration_title) }
    private val videoThumb: CutVideoThumbView by lazy { findView(R.id.media_ui_decorator_duration_video_thumb) }
    private val tvStartTime: TextView by lazy { findView(R.id.media_ui_decorator_duration_start_time) }
    private val tvEndTime: TextView by lazy { findView(R.id.media_ui_decorator_duration_end_time) }
    private val containerView: View by lazy { findView(R.id.media_ui_decorator_duration_container) }
    private val positionView: SeekBar by lazy { findView(R.id.media_ui_decorator_duration_seek_position) }

    var onConfirmListener: ((DecorationDuration) -> Unit)? = null

    var onBackListener: (() -> Unit)? = null

    var onProgressListener: ((Long) -> Unit)? = null

    var onPlayToggle: ((Boolean) -> Unit)? = null

    /**
     * Relative clip length, fixed in onCreatedActivity as endOffset - startOffset; for example
     * 2000 and 7000 give 5000.
     */
    private var videoLength: Long = 0

    var startOffset = 0L
    var endOffset = 0L

    /**
     * Default height, replaced by the container's measured height just before its first draw.
     */
    var contentHeight = 140.toPx()

    // Setting the source also creates an editable copy of it
    var sourceDuration: DecorationDuration? = null
        set(value) {
            field = value
            // A null source still yields a non-null copy, with null rects and zero times.
            editingDuration = DecorationDuration(
                value?.startRectF, value?.endRectF, value?.startTime ?: 0, value?.endTime ?: 0,
                value?.realStartTime ?: 0, value?.realEndTime ?: 0
            )
        }

    var editingDuration: DecorationDuration? = null

    /**
     * Does nothing when editingDuration is null. With startOffset 2000 and a left handle at 500,
     * startTime becomes 2500 and realStartTime stays 500.
     */
    private fun updateEditingDuration() {
        editingDuration?.apply {
            startRectF = videoThumb.startInterval
            endRectF = videoThumb.endInterval
            startTime = startOffset + videoThumb.startTime
            endTime = startOffset + videoThumb.endTime
            realStartTime = videoThumb.startTime
            realEndTime = videoThumb.endTime
        }
    }

    private fun setupNavBar() {
        navBarView.setTitle(R.string.media_ui_decorator_duration_title, -1)
        navBarView.setBackResource(R.drawable.media_ui_ic_close)
        // Dismiss runs before the listener, so resetPlayState has already cleared the play state
        // when the caller reacts.
        navBarView.onClickBack = {
            navBarView.setInvisible()
            it.postDelayed({
                dismiss()
                onBackListener?.invoke()
            }, 10)
        }
        navBarView.setMenuVisible(true)
        navBarView.setMenuResource(R.drawable.media_ui_ic_right_blue)
        navBarView.onClickMenu = {
            navBarView.setInvisible()
            val result = DecorationDuration(
                videoThumb.startInterval,
                videoThumb.endInterval,
                startOffset + videoThumb.startTime,
                startOffset + videoThumb.endTime,
                videoThumb.startTime,
                videoThumb.endTime
            )
            it.postDelayed({
                dismiss()
                onConfirmListener?.invoke(result)
            }, 10)
        }
        navBarView.setLineVisible(false)
    }

    private fun setupVideoThumb() {
        videoThumb.setSeekBarVisible(false)
        videoThumb.setMinSecond(MediaConfig.instance.pollIntervalMillis)
        videoThumb.setVideoLength(videoLength)
        // Every selection change refreshes the start, end and selected-length labels.
        videoThumb.onSelectCutTime = { _, _, _, _->
            updateTimeLabels()
        }
        // Setting progress triggers onProgressChanged, which reports startOffset plus the handle
        // time to onProgressListener unless playback is on.
        videoThumb.onLeftDrag = {
            positionView.progress = videoThumb.startTime.toInt()
        }
        videoThumb.onRightDrag = {
            positionView.progress = videoThumb.endTime.toInt()
        }
        // Once the strip is ready, the handles are restored from the source rects if they exist.
        videoThumb.onPrepared = {
            sourceDuration?.endRectF?.let { videoThumb.rightInterval = it }
            sourceDuration?.startRectF?.let { videoThumb.leftInterval = it }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateTimeLabels() {
        // Times are in milliseconds; startTime 1500 and endTime 4250 become 1.5 and 4.25, and
        // their difference fills the title format string.
        val startSeconds = videoThumb.startTime / 1000f
        val endSeconds = videoThumb.endTime / 1000f
        val selectedSeconds = (endSeconds - startSeconds).toString().toDecimalDigits(1)
        tvStartTime.text = "${startSeconds.toString().toDecimalDigits(1)}s"
        tvEndTime.text = "${endSeconds.toString().toDecimalDigits(1)}s"
        titleView.text = String.format(
            ResourceUtils.getString(R.string.media_ui_decorator_duration_selected_time),
            selectedSeconds
        )
    }

    override fun onCreatedActivity(bundle: Bundle?) {
        setupWindow()
        setupNavBar()
        // Must come before setupVideoThumb and the seek bar max, which both use this length.
        videoLength = endOffset - startOffset
        updateTimeLabels()
        setHandlerResource(R.drawable.media_ui_video_editor_ic_cut_thumbnail)
        // The selected state means playing. Editing is snapshotted, then the handles and seek bar
        // are locked until playback is toggled off or the dialog is dismissed.
        playPauseView.setOnRippleClick { btn ->
            btn.isSelected = !btn.isSelected
            updateEditingDuration()
            val enableEdit = !btn.isSelected
            videoThumb.setThumbEnabled(enableEdit)
            positionView.isEnabled = enableEdit
            onPlayToggle?.invoke(btn.isSelected)
        }
        // Swallows clicks on the root view
        getRootView()?.setOnRippleClick {}
        containerView?.let {
            OneShotPreDrawListener.add(it) {
                contentHeight = it.height
            }
        }
        setupVideoThumb()
        positionView.max = videoLength.toInt()
        positionView.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // While playing, progress comes from onPlayProgress, so those updates are not
                // echoed back to the player.
                if (!playPauseView.isSelected) {
                    updateEditingDuration()
                    onProgressListener?.invoke(startOffset + progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    fun setHandlerResource(@DrawableRes resId: Int) {
        videoThumb.setHandler(resId)
    }

    fun setItemWidth(width: Int) {
        videoThumb.calcItemWidth(width)
    }

    fun addThumb(path: String?) {
        videoThumb.addData(path)
    }

    /**
     * The isCreated check keeps the lazy views from being looked up before the layout exists.
     */
    fun onPlayProgress(position: Int) {
        if (!isCreated()) return
        if (playPauseView.isSelected) {
            // Converts an absolute player position to seek bar progress; with startOffset 2000,
            // position 3200 gives 1200 and position 1500 clamps to 0.
            val offset = position - startOffset
            val progress = if (offset < 0) 0 else offset
            positionView.progress = progress.toInt()
        }
    }

    private fun resetPlayState() {
        positionView.isEnabled = true
        videoThumb.setThumbEnabled(true)
        playPauseView.isSelected = false
    }

    /**
     * Resetting after dismiss means a reopened dialog starts in edit mode, with its controls
     * enabled.
     */
    override fun dismiss() {
        super.dismiss()
        resetPlayState()
    }

    override fun onResume() {
        super.onResume()
        // The nav bar is hidden when either button is tapped and reappears 300 ms after resuming.
        containerView?.postDelayed({
            navBarView.setVisible()
        }, 300)
    }

    override fun getLayoutResId(): Int {
        return R.layout.media_ui_frag_decorator_duration
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
}
