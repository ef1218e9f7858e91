/*
 * Runs a video editing screen. It loads a local or downloaded video, lets the user trim it and lay
 * image, emoji and text stickers over the player, and lets the user give each sticker a time range
 * and pick background music and volumes. Finally it exports the result. Arguments are read in
 * onCreatedActivity. loadVideo then probes the file and switches to trim mode when it is too long.
 * Trimming and export both go through VideoEditorPresenter, whose loadFrames and
 * setVideoSpecialEffert produce new files. Stickers are ScaleView children of decorator and are
 * mirrored in presenter.scaleViews, and each keeps its DecorationDuration in its tag. videoView
 * progress is pushed through dispatchProgress to show or hide them while bgAudioView plays the
 * music alongside.
 */
package com.syralia.media.ui.view.frag

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.forEach
import androidx.core.view.iterator
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syralia.ext.afterLayout
import com.syralia.ext.toPx
import com.syralia.ext.setGone
import com.syralia.ext.setInvisible
import com.syralia.ext.isBlankOrNull
import com.syralia.ext.isGif
import com.syralia.ext.isJpg
import com.syralia.ext.isNetUrl
import com.syralia.ext.setOnClick
import com.syralia.ext.snapshot
import com.syralia.ext.toDecimalDigits
import com.syralia.ext.setVisible
import com.syralia.ext.setVisibleOrGone
import com.syralia.ffmpeg.paster.SvgaPasterLayer
import com.syralia.helper.VideoInfoHelper
import com.syralia.helper.WorkHelper
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.Decorator
import com.syralia.media.core.bean.Media
import com.syralia.media.core.bean.SitckerInfo
import com.syralia.media.core.bean.VideoEditor
import com.syralia.media.core.manager.FileManager
import com.syralia.media.core.manager.VideoEditorManager
import com.syralia.media.core.widget.CutVideoView
import com.syralia.media.core.widget.RecyclerViewEx
import com.syralia.media.core.widget.ScaleView
import com.syralia.media.core.widget.video.VideoPlayerView
import com.syralia.media.core.work.DownloadWorker
import com.syralia.media.ui.MediaUiCodes
import com.syralia.media.ui.Navigator
import com.syralia.media.ui.R
import com.syralia.media.ui.TitleState
import com.syralia.media.ui.bean.ColorItem
import com.syralia.media.ui.bean.DecorationDuration
import com.syralia.media.ui.bean.Frame
import com.syralia.media.ui.bean.Menu
import com.syralia.media.ui.presenter.VideoEditorPresenter
import com.syralia.media.ui.host.LoadingHost
import com.syralia.media.ui.view.adapter.ColorAdapter
import com.syralia.media.ui.view.adapter.ToolbarAdapter
import com.syralia.media.ui.view.dialog.AudioEditorDialogFrag
import com.syralia.media.ui.view.dialog.CommonDialog
import com.syralia.media.ui.view.dialog.DecoratorDurationDialogFrag
import com.syralia.media.ui.view.popupwindow.SetDurationPopup
import com.syralia.media.ui.widget.emoji.EmojiData
import com.syralia.utils.FileExtensionUtils
import com.syralia.utils.FileUtils
import com.syralia.utils.ResourceUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Declared abstract, so it is used only through a subclass, which can call the protected
 * sticker-adding methods and override onDecoratorClick and downloadNetSource.
 */
abstract class VideoEditorFrag : BaseFrag() {

    companion object {
        /**
         * Bundle key for a parcelable VideoEditor; its non-null fields take priority over the
         * plain keys read in loadArguments.
         */
        const val PARAM_VIDEO_EDITOR = "param_video_editor"

        /**
         * Length in milliseconds of both the collapse and the expand scale animations.
         */
        private const val ANIMATION_DURATION = 300L

        /**
         * Request code used when the audio dialog opens the music picker; onActivityResult only
         * handles results that carry it.
         */
        private val REQUEST_CODE_AUDIO_EDITOR = MediaUiCodes.requestCode(1)
    }

    /**
     * Every view below is looked up through findView on first access and then kept.
     */
    protected val toolbarView: View by lazy { findView(R.id.video_editor_toolbar) }

    protected val toolbar: RecyclerViewEx by lazy { findView(R.id.video_editor_toolbar_rv) as RecyclerViewEx }

    // 下一步按钮
    protected val nextView: TextView by lazy { findView(R.id.video_editor_finish_tv) as TextView }

    // 标题
    protected val titleTextView: TextView by lazy { findView(R.id.media_ui_tv_title) as TextView }

    // 返回按钮
    protected val backView: ImageView by lazy { findView(R.id.media_ui_iv_back) as ImageView }

    // 确定按钮
    protected val confirmView: TextView by lazy { findView(R.id.video_editor_confirm_tv) as TextView }

    protected val deleteContainerView: View by lazy { findView(R.id.media_ui_iv_delete_container) }

    protected val deleteView: View by lazy { findView(R.id.media_ui_iv_delete) }

    protected val deleteBgView: View by lazy { findView(R.id.media_ui_iv_delete_bg) }

    protected val colorContainerView: View by lazy { findView(R.id.video_editor_color_view) }

    protected val colorView: RecyclerView by lazy { findView(R.id.video_editor_color_rv) as RecyclerView }

    protected val toolbarContainer: View by lazy { findView(R.id.video_editor_toolbar_container) }

    protected val videoView: CutVideoView by lazy { findView(R.id.video_editor_video) as CutVideoView }

    protected val decorator: FrameLayout by lazy { findView(R.id.video_editor_decorator) as FrameLayout }

    protected val textDrawable: TextView by lazy { findView(R.id.video_editor_text) as TextView }

    protected val svgContainer: LinearLayout by lazy { findView(R.id.media_ui_svg_container) as LinearLayout }

    // 取消按钮
    protected val tvCancel: TextView by lazy { findView(R.id.media_ui_tv_cancel) as TextView }

    // 文本编辑
    private val tvEditText: TextView by lazy { findView(R.id.video_editor_toolbar_tv_text) as TextView }

    // 背景音乐播放器
    protected val bgAudioView: VideoPlayerView by lazy {
        findView(R.id.media_ui_video_editor_video_player) as VideoPlayerView
    }

    /**
     * Falls back to an empty VideoEditor when no argument was passed, so its fields can be read
     * and written without null checks; updateVideoPath writes the trimmed path back into it.
     */
    protected val videoEditor: VideoEditor by lazy {
        arguments?.getParcelable<VideoEditor>(PARAM_VIDEO_EDITOR) ?: VideoEditor()
    }

    /**
     * Path handed in by the caller, fixed in loadArguments; currentPath starts equal to it and
     * then follows downloads and trims.
     */
    protected var videoPath = ""

    // 音乐标题
    protected var bgMusicTitle = ""

    // 是否从摄像头进来需要背景音乐处理
    protected var cameraUseBgAudio = false

    /**
     * Speed for the background music player, null when neither source gave one; values at or below
     * zero fall back to 1 in bgAudioView.onPrepared.
     */
    protected var speed: Float? = null

    /**
     * Set by loadVideo before any download or probe finishes, so initFromBack and processEditVideo
     * work on whatever path loadVideo last received.
     */
    protected var currentPath = ""

    private val colorAdapter = ColorAdapter()

    private val toolbarAdapter = ToolbarAdapter()

    /**
     * Created on first use; holds the current music Media, volumes, the sticker list and the
     * metadata that the rest of this class reads and writes.
     */
    protected val presenter: VideoEditorPresenter by lazy { VideoEditorPresenter(this) }

    protected var progressListener: ((Int) -> Unit)? = null

    /**
     * Receives the exported file, which processEffert copies to a new temp path first.
     */
    var pathCallback: ((String) -> Unit)? = null

    var errorCallback: (() -> Unit)? = null

    /**
     * Receives a code saying where loading stopped: 90001 for a null or missing file, 90002 for a
     * non-positive duration, 90005 for a failed download.
     */
    var errorCodeCallback: ((Int) -> Unit)? = null

    /**
     * Called with true once a download succeeds and false when it fails; local files never trigger
     * it.
     */
    var loadingCallback: ((Boolean) -> Unit)? = null

    /**
     * Placeholder for text stickers: rendered when the typed text is blank and also passed to
     * cacheBitmap.
     */
    var hintText: String = ""

    /**
     * Set by getSvgPaster and replaced each time it runs.
     */
    private var svgaPaster: SvgaPasterLayer? = null

    // 是否在编辑状态中
    var inEditMode = false

    /**
     * Trim bounds copied when trim mode is entered in toggleEditMode, so the cancel button can put
     * videoView back to the range it had before.
     */
    private val startInterval = RectF()

    private val endInterval = RectF()

    /**
     * Touches on the sticker layer's empty area go through this detector. Only onDown is
     * overridden: a touch closes the duration popup and deselects stickers, and when the presenter
     * is dirty it drops a new text sticker centred on the touch point.
     */
    private val gDetector by lazy {
        GestureDetector(hostActivity, object : GestureDetector.SimpleOnGestureListener() {
            // 这里不能返回 false
            override fun onDown(e: MotionEvent?): Boolean {
                durationPopup.dismiss()

                presenter.selectView()
                // 脏的情况才能添加文本
                if (e != null && presenter.isDirty) {
                    // Text is left at its empty default, so addTextImageDecorator renders hintText
                    // in the presenter's current colour.
                    addText(textColor = presenter.photoColor(), x = e.x, y = e.y)
                }

                return super.onDown(e)
            }
        })
    }

    // 编辑音乐
    private var audioEditorDialog: AudioEditorDialogFrag? = null

    /**
     * Drag state against the delete zone: 0 not entered yet, 1 finger over it, 2 entered and then
     * left. Only 1 at touch-up deletes the sticker. onInnerLimitsBlock only moves from 0, so once
     * a drag reaches 2 it cannot delete any more. finishDecoratorEdit resets the state to 0.
     */
    private var dragState = 0

    /**
     * Rebuilt on every showDecorationDurationDialog call. While it edits popupTarget,
     * dispatchProgress reads its editingDuration instead of the sticker's tag.
     */
    private var durationDialog: DecoratorDurationDialogFrag? = null

    // 当前操作的贴图view
    private var selectedView: ScaleView? = null

    /**
     * Popup shown above a tapped sticker; its onDismissListener opens the full duration dialog for
     * popupTarget.
     */
    private val durationPopup: SetDurationPopup by lazy {
        SetDurationPopup(hostActivity).apply {
            onDismissListener = {
                showDecorationDurationDialog()
            }
        }
    }

    // 当前操作的贴图，用于展示时长弹框
    private var popupTarget: ScaleView? = null

    // 剪切时长
    private var cutPending = false

    private var touchMoved = true

    /**
     * Counts stickers added through addImageDecorator and addEmojiTextImageDecorator, which stop
     * at MediaConfig.captureFps. Stickers from addText do not raise it. It is lowered on deletion
     * and reset to 0 when all stickers are cleared.
     */
    private var decoratorCount = 0

    override fun getTitleState(): TitleState = TitleState.FLOATING

    override fun getLayoutId(): Int = R.layout.media_ui_frag_video_editor

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Backing out of the picker keeps the music; its remove button returns OK with no media.
        if (requestCode == REQUEST_CODE_AUDIO_EDITOR && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen Media under callback_media, or none when music was
            // removed. State 2 makes playBgAudio load its source instead of skipping setVideoURI
            // as it does for state 1, and a null result clears the music.
            val result: Media? = data?.getParcelableExtra("callback_media")
            result?.useBgAudioState = 2
            onBgAudioSelected(result)
            // Refreshes the audio dialog so it shows the new choice or its absence.
            audioEditorDialog?.bindMedia(presenter.media)
        }
    }

    /**
     * Hook run when a sticker is tapped; returning true suppresses the duration popup that
     * addDecorator's click handler would otherwise open.
     */
    protected open fun onDecoratorClick(view: ScaleView): Boolean {
        return false
    }

    /**
     * 播放 or 暂停
     */
    private fun processVideoResume(resume: Boolean = true) {
        // Resuming asks videoView to update its progress state and restarts the music through
        // playBgAudio; pausing stops both players. resume defaults to true.
        if (resume) videoView.updateProgressState(false) else videoView.pause()
        if (resume) {
            playBgAudio()
        } else {
            bgAudioView.pausePlayback()
        }
    }

    override fun onPause() {
        super.onPause()
        // Both players stop when the fragment pauses; onResume starts them again through
        // processVideoResume.
        pausePlayback()
    }

    /**
     * Order matters here: loadArguments must run before presenter.isRecommendMode and currentPath
     * are copied from its fields. No video is loaded in this method; loadVideo is called
     * elsewhere.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        titleView.setGone()

        loadArguments()
        presenter.isRecommendMode = cameraUseBgAudio
        currentPath = videoPath
        initColorPicker()
        initToolbar()

        bgAudioView.setAudioFocusDisabled(true)

        // Runs whenever a music source is prepared. Bundle.getFloat returns 0 for a missing key,
        // so a speed argument that is absent arrives as 0 and is reset to normal speed here.
        bgAudioView.onPrepared = {
            // 设置播放速度
            speed?.let { value ->
                if (value <= 0) {
                    // 非法速度
                    bgAudioView.setSpeed(1F)
                } else {
                    bgAudioView.setSpeed(value)
                    bgAudioView.setVolume(presenter.startPosition)
                }
            }
        }

        // 返回
        backView.setOnClick {
            hostActivity.finish()
        }

        // 下一步
        nextView.setOnClick {
            processEditVideo()
        }

        // Selecting confirmView records that a trim was confirmed; hasDecorators, processEditVideo
        // and processEffert read this flag.
        confirmView.setOnClick {
            confirmView.isSelected = true
            processCutVideo()
        }

        // Cancel leaves trim mode and restores the range saved when trim mode was entered, undoing
        // any handle moves.
        tvCancel.setOnClick {
            exitEditMode()
            videoView.setStartInterval(startInterval)
            videoView.setEndInterval(endInterval)
        }

        // The detector's result is returned as the touch result, which decides whether the layer
        // keeps getting the rest of the gesture.
        decorator.setOnTouchListener { _, event ->
            gDetector.onTouchEvent(event)
        }

        // The presenter's video volume is applied again each time a new source is prepared.
        videoView.onPrepared = {
            applyVolume()
        }

        // Each progress position feeds the duration dialog's timeline and the per-sticker
        // visibility check.
        videoView.onProgress = { position ->
            // 更新播放进度
            durationDialog?.onPlayProgress(position)
            dispatchProgress(position.toLong())
        }

        // When the video completes, the background music is restarted through playBgAudio.
        videoView.onCompletion = {
            playBgAudio()
        }
    }

    private fun initToolbar() {
        toolbar.adapter = toolbarAdapter
        toolbarAdapter.setOnItemClickListener { _, _, position ->
            when (toolbarAdapter.getItem(position)?.id) {
                4 -> showAudioEditorDialog()
                2 -> processCutVideoDuration()
            }
        }
        presenter.showStyles()
    }

    private fun pausePlayback() {
        bgAudioView.pausePlayback()
        videoView.pause()
    }

    /**
     * Network URLs are handed to downloadNetSource, whose success comes back here with a local
     * path. Existing files are probed for duration, played and read for metadata. Anything else
     * reports 90001.
     */
    protected fun loadVideo(path: String?) {
        currentPath = path ?: ""
        if (path != null && path.isNetUrl()) {
            // 网络视频，要下载
            downloadNetSource(path)
            return
        }
        if (path != null && File(path).exists()) {
            val videoInfoHelper = VideoInfoHelper(path)
            val videoDuration = videoInfoHelper.getVideoDurationMillis()
            videoInfoHelper.release()
            if (videoDuration <= 0L) { // 非法的时长
                errorCodeCallback?.invoke(90002)
                return
            }
            // 超出了剪切范围，要剪切
            if (videoDuration >= MediaConfig.uploadTimeout + 1000L) {
                cutPending = true
                toggleEditMode()
            }
            videoView.setVideoSource(FileUtils.toUri(path), path)
            loadMediaMeta(path)
            return
        }
        errorCodeCallback?.invoke(90001)
    }

    // 获取视频的tag 赋值给presenter
    private fun loadMediaMeta(path: String) {
        // Copies tag, author id and author name from the file's metadata into presenter.meta. In
        // camera mode it also builds a Media that points at the video itself with state 1, so
        // playBgAudio starts bgAudioView without calling setVideoURI.
        val tag = VideoEditorManager.readMetadata(path)
        if (tag != null) {
            presenter.meta.tag = tag.tag
            presenter.meta.authorId = tag.authorId
            presenter.meta.authorName = tag.authorName
            if (cameraUseBgAudio) {
                // 相机模式的处理
                var name = bgMusicTitle
                // A blank music title falls back by tag: recommend uses the author name, local
                // adds a localized suffix to it, and any other tag leaves it empty.
                if (name.isBlankOrNull()) {
                    name = when (tag.tag) {
                        "recommend" -> tag.authorName ?: ""
                        "local" -> tag.authorName + ResourceUtils.getString(R.string.media_ui_camera_origin_audio)
                        else -> ""
                    }
                }
                presenter.media =
                    Media(
                        title = name,
                        path = path,
                        authorTag = tag.tag,
                        authorId = tag.authorId,
                        authorName = tag.authorName,
                        useBgAudioState = 1
                    )
            }
        } else {
            presenter.applyLocalMeta(null)
        }
    }

    /**
     * Confirm-button handler. With no pending cut it only leaves trim mode and resumes playback.
     * Otherwise presenter.loadFrames cuts currentPath between the handle times and the result is
     * loaded.
     */
    private fun processCutVideo() {
        if (!cutPending) {
            exitEditMode()
            // 继续播放视频
            processVideoResume()
            return
        }
        // Cleared before the asynchronous cut, so a tap while the cut runs takes the plain exit
        // path; the failure branch sets it back, so confirming again retries.
        cutPending = false
        pausePlayback()
        showLoading()
        // toInt truncates the handle times to whole seconds, so 12.9 becomes 12.
        presenter.loadFrames(
            currentPath,
            videoView.getStartSecondTime().toInt(),
            videoView.getEndSecondTime().toInt(),
            {
                cutPending = true
                MediaConfig.callback?.showMessageRes(R.string.media_ui_failure_retry)
                hideLoading()
            }
        ) {
            exitEditMode()
            // The cut file replaces the source in videoEditor and the arguments and is loaded
            // again, which reruns the length check.
            updateVideoPath(it)
            hideLoading()
        }
    }

    /**
     * Enters trim mode at once when there are no stickers. Otherwise it asks for confirmation
     * first. On confirm it removes every sticker from the layer, clears presenter.scaleViews and
     * zeroes the counter, then enters trim mode.
     */
    private fun processCutVideoDuration() {
        if (decorator.childCount <= 0) {
            enterEditMode()
            return
        }
        CommonDialog(hostActivity).apply {
            setContentRes(R.string.media_ui_video_editor_cut_duration_tip)
            confirmListener = {
                decorator.removeAllViews()
                presenter.scaleViews.clear()
                decoratorCount = 0
                enterEditMode()
            }
        }.show()
    }

    /**
     * Replaces all toolbar items; clicks are routed by menu id in initToolbar.
     */
    fun setToolbarMenus(data: List<Menu>) {
        toolbarAdapter.setNewData(data)
    }

    fun setColorItems(data: List<ColorItem>) {
        colorAdapter.setNewData(data)
    }

    /**
     * Reloads whatever path loadVideo last received, including a trimmed one.
     */
    fun initFromBack() {
        loadVideo(currentPath)
    }

    /**
     * 设置颜色选择
     */
    private fun initColorPicker() {
        // Sets a half-transparent black background behind the colour list.
        colorContainerView.setBackgroundColor(Color.parseColor("#7f000000"))
        colorView.run {
            layoutManager = LinearLayoutManager(context).apply {
                // With stackFromEnd the horizontal items line up from the end of the list when
                // they do not fill it.
                stackFromEnd = true
                orientation = RecyclerView.HORIZONTAL
            }
            adapter = colorAdapter
        }
        colorAdapter.setOnItemClickListener { _, _, position ->
            colorAdapter.getItem(position)?.let {
                colorAdapter.selectItem(it)
            }
        }
    }

    /**
     * Ends a sticker interaction: it hides the border and delete zone and shows the toolbar again.
     * A touch-up released over the zone (dragState 1) while not pinching deletes the sticker.
     * isFromTextColor=true keeps the duration popup open.
     */
    private fun finishDecoratorEdit(view: ScaleView, isFromTextColor: Boolean, isTouch: Boolean) {
        videoView.setBorderVisible(false)
        deleteContainerView.setInvisible()
        deleteBgView.setInvisible()
        toolbarContainer.setVisible()

        if (isTouch && dragState == 1 && !view.isPinching()) {
            decoratorCount--
            if (decoratorCount < 0) decoratorCount = 0
            decorator.removeView(view)
            presenter.scaleViews.remove(view)
        }
        presenter.setTouchSelected()
        presenter.selectView()
        dragState = 0
        deleteView.setBackgroundResource(R.drawable.media_ui_shape_delete_bg)

        if (!isFromTextColor) {
            durationPopup.dismiss()
        }
    }

    /**
     * Stores the new music in the presenter, where null clears it, and restarts playback so the
     * change is heard at once.
     */
    private fun onBgAudioSelected(media: Media?) {
        presenter.applyMediaMeta(media)
        presenter.media = media
        bgAudioView.pausePlayback()
        processVideoResume()
    }

    /**
     * Each value prefers the VideoEditor parcelable, then a plain bundle key, then a default.
     * getBoolean and getFloat return false and 0 for missing keys. So the false default and a null
     * speed are reached only when arguments itself is null.
     */
    private fun loadArguments() {
        val argPath = arguments?.getString("path")
        val argUseBgAudio = arguments?.getBoolean("param_is_camera_use_bg_audio")
        val argBgMusicTitle = arguments?.getString("param_bg_music_title")
        val argSpeed = arguments?.getFloat("param_speed")
        videoPath = videoEditor.path ?: argPath ?: ""
        cameraUseBgAudio = videoEditor.isCameraUseBgAudio ?: argUseBgAudio ?: false
        bgMusicTitle = videoEditor.bgMusicTitle ?: argBgMusicTitle ?: ""
        speed = videoEditor.speed ?: argSpeed
    }

    private fun clearSvgContainer() {
        svgContainer.removeAllViews()
    }

    /**
     * Writes the new path into videoEditor and into the parcelable read again from arguments, then
     * reloads through loadVideo.
     */
    private fun updateVideoPath(path: String) {
        videoEditor.path = path
        arguments?.getParcelable<VideoEditor>(PARAM_VIDEO_EDITOR)?.apply {
            this.path = path
        }
        loadVideo(path)
    }

    /**
     * Hides stickers and turns off their touch handling. The loop stops at the first child that is
     * not a ScaleView. The next dispatchProgress call decides their visibility again.
     */
    private fun hideDecorators() {
        for (view in decorator) {
            if (view !is ScaleView) {
                break
            }
            view.setVisibleOrGone(false)
            view.selectedTouch = false
        }
    }

    /**
     * Shows a sticker only while progress, in milliseconds, lies inside its range, inclusive at
     * both ends; stickers with no range stay visible. Example: with 1000..3000 a sticker shows at
     * 3000 and hides at 3001. Hiding the sticker that is being dragged ends that edit.
     */
    private fun dispatchProgress(progress: Long) {
        for (view in decorator) {
            if (view !is ScaleView) {
                continue
            }
            // 正在设置时间
            val duration = if (view == popupTarget && durationDialog?.isShowing() == true &&
                durationDialog?.editingDuration != null
            ) {
                // While the dialog edits this sticker, its unconfirmed range is used, so the
                // preview follows the dialog before confirm.
                durationDialog?.editingDuration!!
            } else {
                view.tag as? DecorationDuration
            }

            if (duration == null) {
                view.setVisible()
                view.selectedTouch = true
                continue
            }

            val state = progress >= duration.startTime && progress <= duration.endTime

            // 定时结束
            if (!state && view == selectedView) {
                // 关闭编辑中的贴图
                finishDecoratorEdit(view, isFromTextColor = false, isTouch = false)
            }

            view.setVisibleOrGone(state)
            view.selectedTouch = state
            if (!durationPopup.isShowing && view == popupTarget) {
                durationPopup.dismiss()
            }
        }
    }

    /**
     * Selects the sticker and shows the popup above the anchor at the anchor's window x. Tapping
     * the same sticker while the popup is shown does nothing; a different sticker dismisses the
     * popup and shows it again for the new target.
     */
    private fun showDurationPopup(target: ScaleView, anchor: View) {
        presenter.selectView(target)
        if (durationPopup.isShowing) {
            if (popupTarget == target) {
                return
            }
            durationPopup.dismiss()
        }
        popupTarget = null
        popupTarget = target
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // The top is the anchor's window y minus the popup height, e.g. 900 and 120 give 780, so
        // the popup sits just above the sticker.
        val y = location[1] + -durationPopup.height
        durationPopup.showAtLocation(
            (target.context as Activity).window.decorView,
            Gravity.NO_GRAVITY,
            location[0],
            y
        )
    }

    /**
     * Opened from the popup's dismiss listener. Any earlier dialog is closed and replaced, and
     * playback stops. The dialog gets the trim bounds and popupTarget's current range. Confirm
     * stores the new DecorationDuration in the sticker's tag, where dispatchProgress and
     * getDecoratorData read it.
     */
    private fun showDecorationDurationDialog() {
        dismissDialog(durationDialog)
        durationDialog = null

        // 弹框要停止视频播放
        pausePlayback()

        // 展示弹框
        durationDialog = DecoratorDurationDialogFrag(hostActivity).apply {
            startOffset = videoView.getStartTime()
            endOffset = videoView.getEndTime()
            sourceDuration = popupTarget?.tag as? DecorationDuration
            onConfirmListener = { duration ->
                popupTarget?.tag = duration
            }
            // Scrubbing seeks both players without starting them and updates sticker visibility
            // for that position.
            onProgressListener = { position ->
                videoView.seekTo(position, false)
                bgAudioView.seekToPosition(position, false)

                // 更新贴图
                dispatchProgress(position)
            }
            onPlayToggle = { playing ->
                if (playing) {
                    processVideoResume()
                } else {
                    pausePlayback()
                }
            }
            // On close the stickers are hidden, the player scales back to full size, playback
            // resumes and stickers are deselected; on show the player shrinks to make room.
            setOnDismissCallback {
                hideDecorators()
                animateExpand()
                processVideoResume()
                presenter.selectView()
            }
            setOnShowCallback {
                animateCollapse()
            }
            showDialog()
        }
    }

    /**
     * 开启编辑tools
     */
    private fun enterEditMode() {
        // Sets the flag and swaps the back button for cancel before toggling. toggleEditMode
        // itself decides by videoView.isToolShown(), not by inEditMode.
        inEditMode = true
        tvCancel.setVisible()
        backView.setInvisible()
        toggleEditMode()
    }

    /**
     * 退出编辑tools
     */
    private fun exitEditMode() {
        inEditMode = false
        tvCancel.setInvisible()
        backView.setVisible()
        toggleEditMode()
    }

    /**
     * 播放器展开缩放
     */
    private fun animateExpand() {
        // Scales player and sticker layer from the current scaleY back to 1 around the top centre,
        // undoing animateCollapse. Both pivots use videoView's width, so the two layers stay lined
        // up.
        val animatorSet = AnimatorSet()
        videoView.pivotX = videoView.width / 2f
        videoView.pivotY = 0f
        decorator.pivotX = videoView.width / 2f
        decorator.pivotY = 0f

        val sY: Float = videoView.scaleY
        val playerXAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(videoView, "scaleX", sY, 1f)
        val playerYAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(videoView, "scaleY", sY, 1f)
        val frameXAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(decorator, "scaleX", sY, 1f)
        val frameYAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(decorator, "scaleY", sY, 1f)

        animatorSet.playTogether(
            playerXAnimator,
            playerYAnimator,
            frameXAnimator,
            frameYAnimator
        )
        animatorSet.duration = ANIMATION_DURATION
        animatorSet.start()
    }

    /**
     * 播放器收缩(打开了时间轴)
     */
    private fun animateCollapse() {
        videoView.pivotX = videoView.width / 2f
        videoView.pivotY = 0f
        decorator.pivotX = videoView.width / 2f
        decorator.pivotY = 0f
        // Fits the player above the dialog content: height 1600 with contentHeight 400 gives 1200
        // / 1600 = 0.75; with no dialog the scale is 1.
        val scale = (videoView.height - (durationDialog?.contentHeight ?: 0)) / videoView.height.toFloat()
        val animatorSet = AnimatorSet()
        val playerXAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(videoView, "scaleX", 1f, scale)
        val playerYAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(videoView, "scaleY", 1f, scale)
        val frameXAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(decorator, "scaleX", 1f, scale)
        val frameYAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(decorator, "scaleY", 1f, scale)
        animatorSet.playTogether(
            playerXAnimator,
            playerYAnimator,
            frameXAnimator,
            frameYAnimator
        )
        animatorSet.duration = ANIMATION_DURATION
        animatorSet.start()
    }

    /**
     * Chooses the direction from whether videoView shows its trim tools. Entering shows confirm,
     * hides the toolbar, turns off sticker touches and copies both intervals for cancel. Leaving
     * does the reverse.
     */
    protected fun toggleEditMode() {
        presenter.selectView()
        if (videoView.isToolShown()) {
            toolbarContainer.setVisible()
            videoView.setToolVisible(false)

            confirmView.setGone()
            presenter.setTouchSelected()
        } else {
            confirmView.setVisible()
            toolbarContainer.setGone()

            videoView.setToolVisible(true)
            presenter.setTouchSelected(canTouch = false)
            startInterval.set(videoView.getStartInterval())
            endInterval.set(videoView.getEndInterval())
        }
    }

    /**
     * The dialog is built once and reused, so its starting volumes and muted state come from the
     * presenter at first creation only. Sliders write to the presenter volume and the music
     * player, delete clears the music, and the music row opens the picker handled in
     * onActivityResult.
     */
    private fun showAudioEditorDialog() {
        if (audioEditorDialog == null) {
            audioEditorDialog = AudioEditorDialogFrag(hostActivity).apply {
                setVideoVolume(presenter.volume)
                setAudioVolume(presenter.startPosition)
                setMuted(presenter.isRecommendMode)
                videoSeekListener = { volume ->
                    presenter.volume = volume
                    applyVolume()
                }
                audioSeekListener = { position ->
                    bgAudioView.setVolume(position)
                }
                deleteListener = {
                    onBgAudioSelected(null)
                }
                musicClickListener = {
                    Navigator.openMedia(this@VideoEditorFrag.hostActivity, REQUEST_CODE_AUDIO_EDITOR, presenter.media)
                }
                setOnShowCallback {
                    audioEditorDialog?.bindMedia(presenter.media)
                }
            }
        }
        // The comparison with false is also false for a null dialog, so showDialog runs only on an
        // existing dialog that is hidden.
        if (audioEditorDialog?.isShowing() == false) {
            audioEditorDialog?.showDialog()
        }
    }

    private fun applyVolume() {
        videoView.setVolume(presenter.volume)
    }

    /**
     * 开启背景音乐音量控制，人声音量控制
     */
    private fun playBgAudio() {
        // Pauses first, so the music restarts from a known state; with no media it stays paused.
        // State 1 media, built from the camera video itself in loadMediaMeta, skips setVideoURI
        // and starts whatever source the player already holds.
        bgAudioView.pausePlayback()
        val media = presenter.media ?: return

        if (media.useBgAudioState != 1) {
            bgAudioView.setVideoURI(media.source)
        }

        bgAudioView.startPlayback()
    }

    /**
     * Takes the size from the file's oriented bounds and stores the extension with a leading dot,
     * e.g. a.png gives .png, which getDecoratorData checks with isGif and isJpg.
     */
    private fun setDecoratorSource(path: String, decorator: Decorator) {
        val opts = ResourceUtils.getFileBoundsOriented(path)
        decorator.width = opts.outWidth
        decorator.height = opts.outHeight
        decorator.format = "." + FileExtensionUtils.getExtension(path)
        decorator.source = path
    }

    /**
     * Creates a ScaleView sized by measureDecorator and adds it to the sticker layer and
     * presenter.scaleViews. The delete zone's screen bounds are copied into the view so it can
     * report when a drag enters or leaves them.
     */
    private fun addDecorator(
        data: Decorator?,
        offsetX: Float = -1f,
        offsetY: Float = -1f,
        scaleView: ScaleView? = null
    ) {
        data?.textHint = hintText
        val position = IntArray(2)
        deleteView.getLocationOnScreen(position)
        val view = ScaleView(hostActivity).apply {
            dragWidth = decorator.width
            minX = position[0]
            maxX = position[0] + deleteView.width
            minY = position[1]
            maxY = position[1] + deleteView.height
            this.data = data
            val rect = measureDecorator(data)
            data?.initViewWidth = rect.width()
            data?.intViewHeight = rect.height()
            val params = FrameLayout.LayoutParams(rect.width(), rect.height())
            // Placement: (-1, -1) centres the sticker. Without a previous sticker's params the
            // offsets mark its centre, e.g. touch (500, 800) with a 200x100 rect gives margins 400
            // and 750. When replacing a sticker, the offsets are used as margins unchanged.
            if (offsetX == -1f && offsetY == -1f) {
                params.gravity = Gravity.CENTER
            } else if (scaleView?.layoutParams as? FrameLayout.LayoutParams == null) {
                params.leftMargin = (offsetX - rect.width() / 2).toInt()
                params.topMargin = (offsetY - rect.height() / 2).toInt()
            } else {
                params.leftMargin = offsetX.toInt()
                params.topMargin = offsetY.toInt()
            }
            layoutParams = params
            // A replaced sticker keeps its rotation; new ones start at 0.
            rotation = scaleView?.rotation ?: 0f
            if (data?.type == 2) {
                scaleMaxWidth = 200.toPx()
            }
            // Leaving the zone after entering it moves dragState from 1 to 2 and hides the zone
            // for the rest of the drag.
            onOutLimitsBlock = { _, _ ->
                if (dragState == 1) {
                    dragState = 2
                    deleteContainerView.setInvisible()
                    deleteBgView.setInvisible()
                }
                deleteView.setBackgroundResource(R.drawable.media_ui_shape_delete_bg)
            }
            // Entering the zone arms deletion, but only from state 0.
            onInnerLimitsBlock = { _, _ ->
                deleteView.setBackgroundResource(R.drawable.media_ui_shape_delete_select_bg)
                if (dragState == 0) {
                    dragState = 1
                }
            }
            onTouchDownBlock = {
                selectedView = this
                touchMoved = false
            }
            // Every touch-up ends the edit; deletion happens there when dragState is still 1.
            onTouchUpBlock = {
                finishDecoratorEdit(this, isFromTextColor = false, isTouch = true)
            }
            onTouchMoveBlock = {
                touchMoved = true
                if (dragState == 0 || dragState == 1) {
                    deleteContainerView.setVisible()
                    deleteBgView.setVisible()
                    toolbarContainer.setInvisible()
                }
                videoView.setBorderVisible(true)
                durationPopup.dismiss()
            }
            // A tap opens the duration popup unless onDecoratorClick handles it; false is always
            // returned to ScaleView.
            onClickBlock = {
                if (!onDecoratorClick(this)) {
                    showDurationPopup(this, this)
                }
                false
            }
            onScale = {
                durationPopup.dismiss()
            }
        }
        decorator.addView(view)
        presenter.scaleViews.add(view)
    }

    /**
     * With no view it adds a new decorator of the given type at (x, y). Otherwise it edits the
     * view's data in place, assigns data to itself so the ScaleView setter runs again, and resizes
     * the view to the newly measured rect.
     */
    private fun updateTextDecorator(
        view: ScaleView?,
        type: Int,
        text: String?,
        textColor: Int?,
        x: Float,
        y: Float
    ) {
        if (view == null) {
            addDecorator(Decorator(type = type, text = text, color = textColor), x, y)
            return
        }
        view.data?.type = type
        view.data?.text = text
        view.data?.color = textColor
        view.data = view.data
        val rect = view.measureDecorator(view.data)
        view.updateLayoutParams<ViewGroup.LayoutParams> {
            view.requestLayout()
            width = rect.width()
            height = rect.height()
        }
    }

    /**
     * Text stickers are stored as images. The text is laid out in tvEditText at the size from
     * presenter.getTextRect. After a post it is snapshotted, so the new size applies, and cached
     * as a file. A given view is removed and replaced by the new image, which keeps its rotation.
     */
    private fun addTextImageDecorator(
        view: ScaleView? = null,
        text: String? = "",
        textColor: Int? = -1,
        x: Float = -1f,
        y: Float = -1f,
        textSize: Float = 20F
    ) {
        // Blank text renders hintText while null stays null; the cache key still uses the original
        // text, so "" is cached under an empty name.
        val content = if (text != null && text.isBlankOrNull()) hintText else text
        tvEditText.text = content
        tvEditText.hint = hintText
        // A null colour falls back to black for both text and hint.
        val color = textColor ?: Color.BLACK
        tvEditText.setTextColor(color)
        tvEditText.setHintTextColor(color)
        val rect = presenter.getTextRect(content, textSize)
        tvEditText.updateLayoutParams<ViewGroup.LayoutParams> {
            width = rect.width()
            height = rect.height()
        }
        tvEditText.post {
            tvEditText.snapshot { bitmap ->
                val file = VideoEditorPresenter.cacheBitmap(text ?: "", bitmap, hintText)
                if (view != null) {
                    decorator.removeView(view)
                    presenter.scaleViews.remove(view)
                }
                addDecorator(
                    Decorator(
                        type = 1,
                        text = text,
                        color = color,
                        width = bitmap?.width,
                        height = bitmap?.height,
                        source = file.absolutePath
                    ),
                    x,
                    y,
                    view
                )
            }
        }
    }

    /**
     * Works only when both paths are non-blank. It clears the container, builds an SvgaPasterLayer
     * from svgPath, shows its view and loads the video. onResult fires on finish and errors report
     * 90003. If either path is blank, onResult(null) is called at once.
     */
    private fun getSvgPaster(
        path: String?,
        svgPath: String?,
        onError: ((Int) -> Unit)? = null,
        onResult: (SvgaPasterLayer?) -> Unit
    ) {
        if (!path.isBlankOrNull() && !svgPath.isBlankOrNull()) {
            clearSvgContainer()
            svgaPaster = SvgaPasterLayer(hostActivity, File(svgPath ?: ""))
            svgaPaster?.let {
                svgContainer.addView(it.svgaView)
            }
            svgaPaster?.setCallback(object : SvgaPasterLayer.SvgaWriterCallback {
                override fun onFinish() {
                    onResult(svgaPaster)
                }

                override fun onError3() {
                    onError?.invoke(90003)
                }
            })
            svgaPaster?.loadVideo(path)
            return
        }
        onResult(null)
    }

    protected fun addImageDecorator(data: EmojiData?) {
        // Once decoratorCount reaches MediaConfig.captureFps the limit message is shown and
        // nothing is added.
        if (decoratorCount >= MediaConfig.captureFps) {
            MediaConfig.callback?.showMessage(
                String.format(
                    ResourceUtils.getString(R.string.media_ui_photo_editor_max_add_tip),
                    MediaConfig.captureFps
                )
            )
            return
        }
        val decoratorData = Decorator(type = 0, source = EmojiData.getIconSource(data))
        // The source comes from the first field present: resource id (decoded and cached), local
        // path, then URL. setDecoratorSource returns Unit, which is non-null, so each later branch
        // runs only when the earlier field is null.
        data?.iconResId?.let { resId ->
            val iconResId = resId.toInt()
            val bitmap = ResourceUtils.decodeResourceBitmap(iconResId)
            val absolutePath = VideoEditorPresenter.cacheBitmap(iconResId.toString(), bitmap).absolutePath
            setDecoratorSource(absolutePath, decoratorData)
        } ?: data?.iconPath?.let {
            setDecoratorSource(it, decoratorData)
        } ?: data?.iconUrl?.let { iconUrl ->
            if (!iconUrl.isNetUrl()) {
                setDecoratorSource(iconUrl, decoratorData)
            } else {
                // 下载完毕
                MediaConfig.globalListener?.downloadFile(iconUrl) { filePath ->
                    setDecoratorSource(filePath.absolutePath, decoratorData)
                }
            }
        }
        decoratorCount++
        addDecorator(decoratorData)
    }

    /**
     * Same limit as addImageDecorator. The text is drawn in white at a text size of 60 into
     * textDrawable and snapshotted; the counter goes up inside the snapshot callback, just before
     * the sticker is added.
     */
    protected fun addEmojiTextImageDecorator(text: String?) {
        if (decoratorCount >= MediaConfig.captureFps) {
            MediaConfig.callback?.showMessage(
                String.format(
                    ResourceUtils.getString(R.string.media_ui_photo_editor_max_add_tip),
                    MediaConfig.captureFps
                )
            )
            return
        }
        textDrawable.text = text
        textDrawable.textSize = 60f
        textDrawable.setTextColor(Color.WHITE)
        textDrawable.snapshot { bitmap ->
            val file = VideoEditorPresenter.cacheBitmap(text, bitmap, hintText)
            decoratorCount++
            addDecorator(
                Decorator(
                    type = 3,
                    text = text,
                    width = bitmap?.width,
                    height = bitmap?.height,
                    source = file.absolutePath
                )
            )
        }
    }

    /**
     * Entry point for text stickers. With the default x and y of -1 the new sticker is centred.
     */
    protected fun addText(
        view: ScaleView? = null,
        text: String? = "",
        textColor: Int? = -1,
        x: Float = -1f,
        y: Float = -1f,
        textSize: Float = 20F,
        type: Int = 1
    ) {
        addTextImageDecorator(view, text, textColor, x, y, textSize)
    }

    @Deprecated(
        message = "\u653e\u5927\u4f1a\u95ea\u70c1",
        replaceWith = ReplaceWith("addEmojiTextImageDecorator()")
    )
    protected fun addTextLegacy(s: String?) {
        addText(text = s, textSize = 60f, type = 2)
    }

    /**
     * 是否有贴纸
     */
    fun hasDecorators(): Boolean {
        // True when the sticker layer has any child or a trim was confirmed.
        return decorator.childCount > 0 || confirmView.isSelected
    }

    /**
     * 保存编辑过的视频
     */
    protected fun processEditVideo() {
        // getDecoratorData also shows loading and renders text stickers to PNG. Without a
        // confirmed trim, effects run on currentPath. With a trim and stickers, processEffert
        // passes the trim times itself. With a trim and no stickers, the cut runs first and
        // effects run on the cut file.
        val list = getDecoratorData()
        // Shared failure path: reports the error, hides loading, resumes playback and clears any
        // SVGA view.
        val onError: (Int) -> Unit = {
            errorCallback?.invoke()
            hideLoading()
            processVideoResume()
            clearSvgContainer()
        }
        videoView.pause()
        bgAudioView.pausePlayback()
        if (!confirmView.isSelected) {
            processEffert(currentPath, list, onError)
        } else {
            if (list.isNotEmpty()) {
                processEffert(currentPath, list, onError)
                return
            }
            // 剪切部分
            presenter.loadFrames(
                currentPath,
                videoView.getStartSecondTime().toInt(),
                videoView.getEndSecondTime().toInt(),
                onError
            ) {
                processEffert(it, list, onError)
            }
        }
    }

    /**
     * Start and end seconds are sent only when a trim was confirmed; otherwise both stay null. The
     * result is copied to a new temp path from FileManager before pathCallback gets it.
     */
    private fun processEffert(s: String, list: List<SitckerInfo>, function: (Int) -> Unit) {
        var start: Int? = null
        var end: Int? = null
        if (confirmView.isSelected) {
            start = videoView.getStartSecondTime().toInt()
            end = videoView.getEndSecondTime().toInt()
        }

        presenter.setVideoSpecialEffert(
            s,
            list.toMutableList(),
            start,
            end,
            videoView.getVideoDuration(),
            speed,
            function
        ) { effertPath ->
            hideLoading()

            val filePath = FileManager.buildTempFilePath()
            FileUtils.copyFileByPath(effertPath, filePath, true)
            pathCallback?.invoke(filePath)
        }
    }

    override fun onResume() {
        super.onResume()
        processVideoResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops progress updates, releases the music player and drops SVGA views when the view is
        // torn down.
        videoView.cancelProgress()
        bgAudioView.releasePlayer()
        svgContainer.removeAllViews()
    }

    /**
     * Uses the host's loading UI only when the activity implements LoadingHost. DownloadWorker
     * saves to a path built from the URL. On success loadVideo runs again with callback_file_path;
     * on failure 90005 is reported.
     */
    protected open fun downloadNetSource(path: String?) {
        val iLoading: LoadingHost? = if (hostActivity is LoadingHost) {
            hostActivity as LoadingHost
        } else {
            null
        }
        iLoading?.showLoading(false)
        WorkHelper.enqueue(
            DownloadWorker::class.java,
            DownloadWorker.createBundle(path, FileManager.buildDownloadVideoPath(path)),
            this,
            {
                errorCodeCallback?.invoke(90005)
                loadingCallback?.invoke(false)
                iLoading?.hideLoading()
            }
        ) {
            loadingCallback?.invoke(true)
            loadVideo(it.getString("callback_file_path"))
            iLoading?.hideLoading()
        }
    }

    /**
     * Builds one SitckerInfo per ScaleView child in layer order, with source size, scaled size,
     * rotation, frame position, player and view sizes and the time range in seconds. It also shows
     * loading and deselects stickers first.
     */
    private fun getDecoratorData(): List<SitckerInfo> {
        showLoading(false)
        presenter.selectView()

        val infoList = ArrayList<SitckerInfo>()
        decorator.forEach { child ->
            if (child is ScaleView) {
                var scaleWidth = child.getScaleImageWidth()
                var scaleHeight = child.getScaleImageHeight()
                // Text stickers are redrawn at their scaled size into a new PNG whose path
                // replaces the cached source. Example: a 200x100 view with scaled size 300x150 is
                // drawn with a canvas scale of 1.5 on both axes.
                if (child.data?.type == 1) {
                    // 需要保存图片
                    val imagePath = FileManager.buildPictureFilePathByFormat(format = Bitmap.CompressFormat.PNG)
                    child.data?.source = imagePath
                    // The PNG is written here, before the path is put into the list returned
                    // below.
                    run {
                        // 按缩放尺寸把贴图绘制并保存为 PNG
                        if (scaleWidth > 0 && scaleHeight > 0 && child.width > 0 && child.height > 0) {
                            val bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            canvas.scale(scaleWidth.toFloat() / child.width, scaleHeight.toFloat() / child.height)
                            child.draw(canvas)
                            FileOutputStream(imagePath).use {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                            }
                        }
                    }
                }

                val source = child.data?.source.toString()
                // The format picks the type code: GIF gives 2, JPG gives 1, anything else 0.
                val type = when {
                    child.data?.format?.isGif() == true -> 2
                    child.data?.format?.isJpg() == true -> 1
                    else -> 0
                }

                val duration = child.tag as? DecorationDuration
                // Times go from milliseconds to seconds and through toDecimalDigits(1), e.g. 2500
                // ms gives 2.5. A sticker with no range runs from 0 to videoView.getEndTime().
                val start = ((duration?.realStartTime ?: 0L) / 1000f).toString().toDecimalDigits(1).toFloat()
                val end = ((duration?.realEndTime ?: videoView.getEndTime()) / 1000f).toString().toDecimalDigits(1).toFloat()

                infoList.add(
                    SitckerInfo(
                        type,
                        child.data?.width ?: 0,
                        child.data?.height ?: 0,
                        scaleWidth,
                        scaleHeight,
                        child.rotation.toInt(),
                        child.getFrameX().toInt(),
                        child.getFrameY().toInt(),
                        source,
                        videoView.playerWidth,
                        videoView.playerHeight,
                        0,
                        0,
                        videoView.width,
                        videoView.height,
                        start,
                        end
                    )
                )
            }
        }
        return infoList
    }

    /**
     * Only stores the chosen frame on the presenter; nothing is redrawn here.
     */
    fun applyFrame(f: Frame?) {
        presenter.frame = f
    }

}
