/*
 * Runs a camera screen that takes photos or records video in segments, and in one mode records
 * alongside a second video that VideoDecoder plays into the camera view. onCreatedActivity hands
 * the CameraData argument to CameraPresenter, wires the camera, tool buttons, mode menu and
 * decoder, then turns the background path into a Media that setMedia shows and, outside dual mode,
 * plays through a hidden VideoPlayerView. Recorded segments build up inside CameraView, and
 * processEditVideo passes them to the presenter to join into one output path, which is returned
 * through stringCallback. The presenter holds the shared state, such as the current media, layout
 * index, flash state, beauty values, filter frame and recording flag. The show*Model methods call
 * each other to set button visibility, so their call order decides the final screen.
 */
package com.syralia.media.ui.view.frag

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syralia.ext.hasText
import com.syralia.ext.isBlankOrNull
import com.syralia.ext.drawableRes
import com.syralia.ext.setGone
import com.syralia.ext.setInvisible
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisible
import com.syralia.ext.setVisibleOrGone
import com.syralia.ext.setVisibleOrInvisible
import com.syralia.ext.toFloat
import com.syralia.ext.toPx
import com.syralia.helper.VideoInfoHelper
import com.syralia.helper.releaseActivity
import com.syralia.media.core.BeautySettings.INSTANCE as beautySettings
import com.syralia.media.core.BeautySettings
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.CameraData
import com.syralia.media.core.bean.Media
import com.syralia.media.core.bean.MediaData
import com.syralia.media.core.camera.CameraCallback
import com.syralia.media.video.interfaces.ICamera.CameraMode
import com.syralia.media.core.camera.CameraView
import com.syralia.media.video.interfaces.ICamera.FlashState
import com.syralia.media.core.camera.CameraTouchListener
import com.syralia.media.core.camera.ScaleCameraListener
import com.syralia.media.core.manager.VideoDecoder
import com.syralia.media.core.manager.VideoEditorManager
import com.syralia.media.core.widget.RecordProgressView
import com.syralia.media.core.widget.SVGView
import com.syralia.media.core.widget.video.VideoPlayerView
import com.syralia.media.ui.EditorHolder
import com.syralia.media.ui.MediaUiCodes
import com.syralia.media.ui.Navigator
import com.syralia.media.ui.R
import com.syralia.media.ui.TitleState
import com.syralia.media.ui.presenter.CameraPresenter
import com.syralia.media.ui.view.dialog.BeautyDialogFrag
import com.syralia.media.ui.view.dialog.CommonDialog
import com.syralia.media.ui.view.dialog.FilterDialogFrag
import com.syralia.media.ui.view.dialog.LayoutDialogFrag
import com.syralia.media.ui.view.popupwindow.SpeedPopup
import com.syralia.media.ui.widget.HorizontalMenuView
import com.syralia.media.ui.widget.ScaleBar
import com.syralia.utils.LogUtils
import com.syralia.utils.ResourceUtils
import java.io.File

/**
 * Open so subclasses can override setPhotoViewVisible. Every view field below is lazy, so findView
 * runs only when the field is first used.
 */
open class CameraFrag : BaseFrag() {

    internal val cameraView: CameraView by lazy {
        findView(R.id.media_ui_camera) as CameraView
    }
    protected val scaleBar: ScaleBar by lazy {
        findView(R.id.media_ui_scale_bar) as ScaleBar
    }
    protected val ivClose: ImageView by lazy {
        findView(R.id.media_ui_iv_close) as ImageView
    }
    protected val tvSwitch: TextView by lazy {
        findView(R.id.media_ui_tv_switch) as TextView
    }
    protected val tvLight: TextView by lazy {
        findView(R.id.media_ui_tv_light) as TextView
    }
    protected val tvCountDown: TextView by lazy {
        findView(R.id.media_ui_tv_count_down) as TextView
    }
    protected val tvFilter: TextView by lazy {
        findView(R.id.media_ui_tv_filter) as TextView
    }
    protected val tvBeauty: TextView by lazy {
        findView(R.id.media_ui_tv_beauty) as TextView
    }
    protected val photo: View by lazy {
        findView(R.id.media_ui_photo)
    }
    protected val ivPhoto: ImageView by lazy {
        findView(R.id.media_ui_iv_photo) as ImageView
    }
    internal val recordView: ImageView by lazy {
        findView(R.id.media_ui_iv_record) as ImageView
    }
    protected val tvEffects: TextView by lazy {
        findView(R.id.media_ui_tv_effects) as TextView
    }
    protected val tvSpeed: TextView by lazy {
        findView(R.id.media_ui_tv_speed) as TextView
    }
    protected val tvCountDownNumber: TextView by lazy {
        findView(R.id.media_ui_tv_count_down_number) as TextView
    }

    protected val ivCancel: ImageView by lazy {
        findView(R.id.media_ui_iv_cancel) as ImageView
    }
    protected val ivDelete: ImageView by lazy {
        findView(R.id.media_ui_iv_delete) as ImageView
    }
    protected val ivConfirm: ImageView by lazy {
        findView(R.id.media_ui_iv_confirm) as ImageView
    }
    internal val horizontalMenu: HorizontalMenuView by lazy {
        findView(R.id.media_ui_horizontal_menu) as HorizontalMenuView
    }
    internal val recordProgress: RecordProgressView by lazy {
        findView(R.id.media_ui_record_progress) as RecordProgressView
    }
    protected val svgView: SVGView by lazy {
        findView(R.id.media_ui_svg_view) as SVGView
    }
    protected val tvMusic: TextView by lazy {
        findView(R.id.media_ui_tv_music) as TextView
    }
    private val tvMusicLabel: TextView by lazy {
        findView(R.id.media_ui_tv_music_label) as TextView
    }
    internal val musicTitleView: View by lazy {
        findView(R.id.media_ui_camera_title)
    }
    private val tvLayout: TextView by lazy {
        findView(R.id.media_ui_tv_layout) as TextView
    }
    internal val tvToggleLayout: TextView by lazy {
        findView(R.id.media_ui_change_layout) as TextView
    }

    /**
     * Read once from the fragment arguments under PARAM_CAMERA_DATA. It is null when there are no
     * arguments or the key is missing, and every use below goes through a safe call.
     */
    private val cameraData: CameraData? by lazy {
        arguments?.getParcelable(PARAM_CAMERA_DATA)
    }
    /**
     * Because this is lazy, the isShowing check in onDestroyView creates the popup even if it was
     * never opened.
     */
    internal val speedPopupWindow: SpeedPopup by lazy {
        SpeedPopup(hostActivity)
    }
    /**
     * Built on the first openLayoutDialog call, from the LayoutDialogProvider initializer that is
     * given this fragment.
     */
    private val layoutDialogFrag: LayoutDialogFrag by lazy(LayoutDialogProvider(this))
    /**
     * Created only by attachVideoPlayer, and never in dual-camera mode, so every use is a safe
     * call.
     */
    private var videoPlayerView: VideoPlayerView? = null
    /**
     * Built once and reused across openings. filterDialog, by contrast, is rebuilt on every tap.
     */
    private var beautyDialog: BeautyDialogFrag? = null
    private var filterDialog: FilterDialogFrag? = null
    /**
     * Assigned only by initVideoDecoder when presenter.isDualCamera() is true, and stays null
     * otherwise.
     */
    internal var videoDecoder: VideoDecoder? = null

    /**
     * The move is posted to the menu's message queue, so it runs after the work already queued,
     * such as a pending layout pass.
     */
    fun setMenuPosition(index: Int) {
        horizontalMenu.post {
            horizontalMenu.moveToPosition(index)
        }
    }

    /**
     * In dual-camera mode the argument is ignored and style 2 is always used.
     */
    fun setMenuStyle(style: Int = 0) {
        if (presenter.isDualCamera()) {
            horizontalMenu.setStyle(2)
        } else {
            horizontalMenu.setStyle(style)
        }
    }

    internal val presenter: CameraPresenter by lazy {
        CameraPresenter(this)
    }

    override fun getLayoutId() = R.layout.media_ui_frag_camera

    /**
     * Only a RESULT_OK answer to this fragment's REQUEST_CODE counts. A missing callback_media
     * extra makes result null, so the when matches nothing and setMedia(null) resets the music
     * label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CODE) {
            val result = data?.getParcelableExtra<Media>("callback_media")
            when(result?.dataType) {
                // dataType 1 copies the media's own id and title into the author fields. Any
                // dataType other than 1 or 0 leaves the media as it came back.
                1 -> {
                    // 推荐音频
                    result.authorTag = "recommend"
                    result.authorId = result.id.toString()
                    result.authorName = result.title
                }
                0 -> {
                    // 本地音频
                    result.authorTag = "local"
                    result.authorId = MediaConfig.instance.getStorageDir()
                    result.authorName = MediaConfig.instance.getCacheDir()
                }
            }
            setMedia(result)
        }
    }

    /**
     * cameraData reaches the presenter before the init calls, and those calls branch on
     * presenter.isDualCamera(). initVideoDecoder must run before the in-step branch below, because
     * that branch opens the file through videoDecoder.
     */
    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        hostActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        titleView.setGone()
        presenter.cameraData = cameraData
        initCamera()
        initTool()
        initMenu()
        initVideoDecoder()
        musicTitleView.setOnRippleClick {
            Navigator.openMedia(hostActivity, REQUEST_CODE, presenter.media)
        }
        ivClose.setOnRippleClick { hostActivity.finish() }
        scaleBar.onSeekBarChangeListener = { progress, fromUser ->
            if (fromUser) {
                cameraView.setZoom(progress.toFloat())
            }
        }
        ivConfirm.setOnRippleClick {
            processEditVideo()
        }
        ivDelete.setOnRippleClick {
            showRecordInitModel()
        }
        recordProgress.setOnComplete {
            if (!presenter.isDualCamera()) {
                resetRecordState()
                processEditVideo()
            }
        }
        // With no background path, setup stops here and the music title keeps its layout default.
        val bgMusicPath = cameraData?.bgMusicPath ?: return
        val file = File(bgMusicPath)
        val exists = file.exists()
        // The audio track is only probed when the file exists.
        val hasAudio = exists && VideoEditorManager.hasAudioTrack(bgMusicPath)
        // Modes other than type 2 need an existing file that has an audio track, or they show a
        // message and skip the music setup. Type 2 only needs the file to exist, and if it is
        // missing the exit dialog ends the activity.
        if (cameraData?.type != 2) {
            if (!exists || !hasAudio) {
                MediaConfig.instance.getCallback()?.showMessageRes(R.string.media_ui_failure_no_find_music)
                return
            }
        } else if (!exists) {
            showExitDialog(ResourceUtils.getString(R.string.media_ui_failure_no_exist))
            LogUtils.log("\u5408\u62cd\u5730\u5740\u4e0d\u5b58\u5728\uff1a" + file.absolutePath)
            return
        }
        // If the stored tag is neither "local" nor "recommend" (including when meta is null), the
        // author comes from cameraData and the tag becomes "local". Otherwise the tag and author
        // come from the file's own metadata.
        val meta = VideoEditorManager.readMediaMeta(bgMusicPath)
        val authorTag: String?
        var authorId: String?
        var authorName: String?
        if (meta?.tag != "local" && meta?.tag != "recommend") {
            authorId = cameraData?.authorId
            authorName = cameraData?.authorName
            authorTag = "local"
        } else {
            authorTag = meta.tag
            authorId = meta.authorId
            authorName = meta.authorName
        }
        // Outside "recommend", a blank author name falls back to cameraData. For example, tag
        // "local" with a blank name takes the author id and name from cameraData and keeps tag
        // "local".
        if (meta?.tag != "recommend" && authorName.isBlankOrNull()) {
            authorId = cameraData?.authorId
            authorName = cameraData?.authorName
        }
        val tag = if (authorTag.isBlankOrNull()) "local" else authorTag
        val title: String?
        if (cameraData?.type != 2) {
            tvLayout.setGone()
            tvToggleLayout.setGone()
            tvMusicLabel.setVisible()
            cameraView.setEnableInStep(false)
            musicTitleView.isEnabled = true
            // "recommend" shows the bare author name. Every other tag appends the origin-audio
            // suffix string.
            title = when (tag) {
                "recommend" -> authorName
                else -> authorName + ResourceUtils.getString(R.string.media_ui_camera_origin_audio)
            }
        } else {
            // 合拍模式
            tvLayout.setVisible()
            tvToggleLayout.setVisible()
            tvMusicLabel.setGone()
            photo.setInvisible()
            cameraView.setEnableInStep(true)
            musicTitleView.isEnabled = false
            val videoInfo = VideoInfoHelper(bgMusicPath)
            cameraView.setVideoAngle(videoInfo.rotation)
            cameraView.setVideoFrameWidth(videoInfo.getWidth())
            cameraView.setVideoFrameHeight(videoInfo.getHeight())
            val isLandscape = videoInfo.isLandscape()
            // presenter.duration is set before showInstepSupportState runs. That call's Boolean
            // result is ignored here.
            presenter.duration = videoInfo.getVideoDurationMillis()
            videoInfo.release()
            showInstepSupportState()
            presenter.index = if (isLandscape) 1 else 0
            videoDecoder?.open(bgMusicPath)
            cameraView.setInStepLayout(presenter.index)
            val videoMeta = VideoEditorManager.readMetadata(bgMusicPath)
            // The author name from the video's metadata is used when it has text. Otherwise
            // cameraData's name is used.
            val inStepAuthor = if (videoMeta?.authorName?.hasText() == true) {
                videoMeta.authorName
            } else {
                cameraData?.authorName
            }
            title = String.format(ResourceUtils.getString(R.string.media_ui_camera_in_step), inStepAuthor)
            tvMusic.text = title
            setMenuStyle(2)
            recordProgress.setMaxProgress(presenter.getZoomLimit())
            recordProgress.setMinProgress(MediaConfig.instance.getRetryDelayMillis())
        }
        // takeVideoAudio starts true. The extract callback below sets it to false once a separate
        // track path is available.
        presenter.media = (
            Media(
                title = title,
                path = bgMusicPath,
                authorTag = tag,
                authorId = authorId,
                authorName = authorName,
                takeVideoAudio = true
            )
        )
        setMedia(presenter.media)
        // Tracks are extracted only when the file has audio, and only outside dual mode or at
        // presenter.step 0. The callback swaps media.path to the extracted track. Only modes other
        // than type 2 re-run setMedia with the updated media.
        if (hasAudio && (!presenter.isDualCamera() || presenter.step == 0)) {
            VideoEditorManager.extractTracks(hostActivity, bgMusicPath) { extractTrack ->
                presenter.media?.path = extractTrack
                presenter.media?.takeVideoAudio = false
                if (cameraData?.type != 2) {
                    setMedia(presenter.media)
                }
            }
        }
    }

    private fun initCamera() {
        // Wide previews are scaled down to 480 px width, keeping the ratio, and dual mode halves
        // both sides. For example, 1080x1920 gives h = 1920*480/1080 = 853 (integer division), so
        // the size passed is 480x853, or 240x426 in dual mode.
        cameraView.setOnViewPrepared { width, height ->
            var w = width
            var h = height
            if (width > 720) {
                w = 480
                h = height * w / width
            }
            val scale = if (presenter.isDualCamera()) 2 else 1
            svgView.setSize(w / scale, h / scale, true)
        }
        cameraView.setOnCameraErrorLister(object : CameraCallback {
            override fun onError(code: Int) {
                // Codes 2 and 3 also end the current recording through handleRecordClick before
                // showing the message. Code 4 only shows a message, and any code not listed is
                // ignored.
                when (code) {
                    2, 3 -> {
                        handleRecordClick()
                        MediaConfig.instance.getCallback()
                            ?.showMessage(ResourceUtils.getString(R.string.media_ui_error_fast))
                    }
                    4 -> {
                        MediaConfig.instance.getCallback()
                            ?.showMessage(ResourceUtils.getString(R.string.media_ui_error_fast))
                    }
                    5 -> {
                        MediaConfig.instance.getCallback()
                            ?.showMessage(ResourceUtils.getString(R.string.media_ui_permission_camera_all))
                    }
                }
            }
        })
        cameraView.setFocusResource(R.drawable.media_ui_ic_fouces)
        // The zoom bar follows the pinch. Its max is set at start, float progress is cut to Int,
        // reset returns it to 0, and the bar auto-hides after the gesture ends.
        cameraView.setOnScaleCameraListener(object : ScaleCameraListener {
            override fun onScaleStart(max: Float) {
                scaleBar.setMax(max.toInt())
                scaleBar.setVisible()
            }

            override fun onScale(progress: Float, nextProgress: Float) {
                scaleBar.setProgress(progress.toInt())
            }

            override fun onScaleReset() {
                scaleBar.setProgress(0)
            }

            override fun onScaleEnd() {
                scaleBar.scheduleAutoHide()
            }

        })

        // Each finished segment leaves a pause marker on the progress bar at the reported
        // position.
        cameraView.setOnAddRecordData {
            recordProgress.markPause(it)
        }
        // Centers the toggle button on the split line's y position. For example, a divider at 800
        // px with a 60 px button gives topMargin 770. Assigning layoutParams again applies the
        // change.
        cameraView.setOnInStepDivider {
            val layoutParams =
                (tvToggleLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = it - tvToggleLayout.height / 2
                }
            tvToggleLayout.layoutParams = layoutParams
        }
        // Only the dual-camera decoder needs the fitted output size.
        cameraView.setOnFitVideoSize { width, height ->
            if (presenter.isDualCamera()) {
                videoDecoder?.setOutputSize(width, height)
            }
        }

        // Joining runs only while presenter.recording is set, so a muxer finish at any other time
        // does nothing.
        cameraView.setOnMuxerRecordFinish {
            if (presenter.recording) {
                processEditVideo()
            }
        }
        cameraView.setOnRecordFailure {
            resetRecordState()
            MediaConfig.instance.getCallback()?.showMessageRes(R.string.media_ui_failure_retry)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initMenu() {

        // Record and countdown clicks are handled by CameraMenuClick, which is given this
        // fragment.
        recordView.setOnRippleClick(CameraMenuClick(this))
        ivCancel.setOnRippleClick {
            // In record mode, cancel throws away all segments by switching to mode 1 again, which
            // goes through showRecordInitModel. Dual mode first rewinds the decoder to 0. From any
            // other mode it returns to photo mode.
            when (cameraView.getCameraMode()) {
                CameraMode.RECORD_VIDEO -> {
                    if (presenter.isDualCamera()) {
                        videoDecoder?.seek(0L)
                    }
                    switchCameraMode(1)
                }
                else -> {
                    switchCameraMode(0)
                }
            }
        }
        // The camera view and the menu get separate CameraTouchListener instances for the same
        // camera. Only the camera view's instance passes false as the second argument.
        cameraView.setOnTouchListener(CameraTouchListener(cameraView, false))
        val handler = CameraTouchListener(cameraView)
        horizontalMenu.setOnTouchListener(handler)
        // Menu item id 1 selects record mode and any other id selects photo mode. Leaving id 1
        // also closes an open speed popup.
        horizontalMenu.onSelectItemListener = {
            videoPlayerView?.pausePlayback()
            if (it.id != 1 && speedPopupWindow.isShowing) speedPopupWindow.dismiss()
            switchCameraMode(if (it.id == 1) 1 else 0)
        }
    }

    private fun initTool() {
        // Flash is offered only on the back camera, so the flash button is hidden after switching
        // to the front camera.
        tvSwitch.setOnRippleClick {
            cameraView.switchCamera()
            tvLight.setVisibleOrGone(!cameraView.isFrontCamera())
        }
        tvLight.setOnRippleClick {
            // Flash cycles AUTO → OPEN → CLOSE → AUTO. The icon shows the state just entered,
            // which is also pushed to the camera.
            val icon = when (presenter.flashState) {
                FlashState.AUTO -> {
                    presenter.flashState = FlashState.OPEN
                    R.drawable.media_ui_camera_ic_light
                }
                FlashState.OPEN -> {
                    presenter.flashState = FlashState.CLOSE
                    R.drawable.media_ui_camera_ic_light_off
                }
                FlashState.CLOSE -> {
                    presenter.flashState = FlashState.AUTO
                    R.drawable.media_ui_camera_ic_light_auto
                }
            }
            cameraView.setFlashState(presenter.flashState)
            tvLight.drawableRes(top = icon)
        }
        tvCountDown.setOnRippleClick {
            // presenter.toggleCountDown() changes the countdown setting and returns the icon for
            // the new state.
            tvCountDown.drawableRes(top = presenter.toggleCountDown())
        }

        tvBeauty.setOnRippleClick {
            EditorHolder.getEditor()?.onBeautyClick()
            showBeautyDialog()
        }
        tvFilter.setOnRippleClick {
            EditorHolder.getEditor()?.onFilterClick()
            showFilterFragDialog()
        }
        tvCountDownNumber.setOnRippleClick { }
        tvSpeed.setOnRippleClick {
            if (speedPopupWindow.isShowing) {
                speedPopupWindow.dismiss()
            } else {
                // The popup is placed in window coordinates just above the record button: y =
                // button top − (popup height + 10dp). For example, a top of 1500, a height of 200
                // and 10dp = 30 px gives y = 1270.
                val location = IntArray(2).also(recordView::getLocationInWindow)
                val height = location[1] + -(speedPopupWindow.height + 10.toPx())
                speedPopupWindow.showAtLocation(
                    hostActivity.window.decorView,
                    0,
                    0,
                    height
                )
            }
        }
        tvLayout.setOnRippleClick {
            openLayoutDialog()
        }
        tvToggleLayout.setOnRippleClick {
            // Each orientation flips between its own pair: 0 ↔ 2 and 1 ↔ 3. Any other index,
            // including 3, goes to 1.
            val index = when (presenter.index) {
                0 -> 2
                1 -> 3
                2 -> 0
                else -> 1
            }
            presenter.index = index
            cameraView.setInStepLayout(index)
        }
    }

    private fun initVideoDecoder() {
        if (!presenter.isDualCamera()) return
        // The decoder drives the dual view. Video frames and audio buffers are forwarded to
        // cameraView, the first preview hides loading, and reaching the end completes the progress
        // bar, resets the record UI and starts joining. A high-fps source hides the speed button.
        videoDecoder = VideoDecoder().apply {
            errorCallback = { }
            bitmapCallback = { bitmap, timestamp ->
                recordTimestamp = timestamp
                cameraView.setVideoFrame(bitmap, timestamp)
            }
            previewDoneCallback = {
                hideLoading()
            }
            bufferCallback = { byteBuffer, timestampUs ->
                cameraView.setAudioData(byteBuffer, timestampUs)
            }
            finishCallback = {
                recordProgress.complete()
                resetRecordState()
                processEditVideo()
            }
            highFpsCallback = {
                updateSpeedVisibility(false)
            }
        }
    }

    private fun openLayoutDialog() {
        // layoutType is set first. If the dialog is already showing it is dismissed and shown
        // again, so it reopens with the current index.
        layoutDialogFrag.layoutType = presenter.index
        if (layoutDialogFrag.isShowing()) {
            layoutDialogFrag.dismiss()
        }
        layoutDialogFrag.showDialog()
    }

    private fun showExitDialog(content: String): CommonDialog {
        // The dialog cannot be cancelled and has no cancel button, so confirming, which finishes
        // the host activity, is the only way out. It is shown before being returned.
        return CommonDialog(hostActivity).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setConfirmButton(R.string.media_ui_confirm, R.color.media_ui_cl_3bc3ff)
            setContentText(content)
            setCancelVisible(false)
            confirmListener = { hostActivity.finish() }
        }.run {
            show()
            this
        }
    }

    private fun showInstepSupportState(): Boolean {
        return presenter.checkDurationLimit {
            // The seconds text comes from integer division. For example, 15500 ms becomes "15".
            val duration = (MediaConfig.instance.getConnectTimeout() / 1000).toString()
            val message = String.format(
                ResourceUtils.getString(R.string.media_ui_camera_more_then_instep_duration),
                duration
            )
            showExitDialog(message)
        }
    }

    protected fun selectSvg() {
        // Without a backup frame, the SVG player is released, its frame callback is dropped and
        // the camera overlay is cleared. Otherwise every frame the SVG decodes is pushed into the
        // camera as its overlay bitmap.
        if (presenter.backupFrame == null) {
            svgView.release()
            svgView.onFrame = null
            cameraView.setBitmap(null)
            return
        }
        svgView.loadSource(presenter.backupFrame?.path)
        svgView.onFrame = { _, bitmap ->
            cameraView.setBitmap(bitmap)
        }
    }

    private fun showFilterFragDialog() {
        // Any previous filter dialog is dismissed and a new one is built each time, starting from
        // presenter.currentFrame.
        dismissDialog(filterDialog)
        filterDialog = null
        filterDialog = FilterDialogFrag(hostActivity, this).apply {
            selectedFrame = presenter.currentFrame
            // A selection always updates the live filter. The saved path is the frame's path only
            // when the frame is selected, and null otherwise, while the class and frame ids are
            // saved either way.
            onFrameSelected = { frame, _, _ ->
                presenter.currentFrame = frame
                cameraView.setFilterPath(frame?.path)
                val path = if (frame?.selected == true) frame.path else null
                beautySettings.saveFilterParams(frame?.classId, frame?.id, path)
            }
        }
        filterDialog?.showDialog()
    }

    private fun showBeautyDialog() {
        // Built once with the presenter's current values. Each slider writes to the camera and the
        // presenter, then refreshes the icon.
        if (beautyDialog == null) {
            beautyDialog = BeautyDialogFrag(hostActivity).apply {
                buffingValue = presenter.cameraHeight
                brightnessValue = presenter.cameraWidth
                buffingListener = {
                    cameraView.setBuffingValue(it)
                    presenter.cameraHeight = it
                    updateBeautyIcon()
                }
                brightnessListener = {
                    cameraView.setBrightnessValue(it)
                    presenter.cameraWidth = it
                    updateBeautyIcon()
                }
            }
        }
        if (beautyDialog?.isShowing() == false) {
            beautyDialog?.showDialog()
        }
    }

    private fun updateBeautyIcon() {
        // The "on" icon shows when either beauty value is above 0. Both at 0 gives the "off" icon.
        val color =
            if (presenter.cameraWidth > 0 || presenter.cameraHeight > 0) R.drawable.media_ui_camera_ic_beauty
            else R.drawable.media_ui_camera_ic_beauty_off
        tvBeauty.drawableRes(top = color)
    }

    protected open fun setPhotoViewVisible(visible: Boolean) {
        photo.setVisibleOrInvisible(visible)
    }

    /**
     * updateState false leaves cameraView.stopRecord() out. handleRecordClick uses that on the
     * camera-error path, while the UI still shows the paused state.
     */
    private fun processPauseRecord(updateState: Boolean = true) {
        recordProgress.stopThread()
        if (presenter.isDualCamera()) {
            videoDecoder?.pause()
        }
        if (updateState) {
            cameraView.stopRecord()
        }
        recordView.setImageResource(R.drawable.media_ui_ic_record)
    }

    private fun handleRecordClick() {
        // With no segments, the screen goes back to the initial record layout without stopping the
        // recorder. Otherwise it shows the confirm/delete controls and pauses.
        if (cameraView.getRecordData().isEmpty()) {
            showRecordInitModel(false)
        } else {
            showRecordResultModel(true)
            processPauseRecord(false)
        }
    }

    /**
     * Mode 0 is photo and mode 1 is record, and other values do nothing. The screen layout is set
     * before the camera mode changes.
     */
    private fun switchCameraMode(mode: Int) {
        if (mode == 0) {
            showTakePhotoModel()
            cameraView.setCameraMode(CameraMode.TAKE_PHOTO)
        } else if (mode == 1) {
            showRecordInitModel()
            cameraView.setCameraMode(CameraMode.RECORD_VIDEO)
        }
    }

    private fun attachVideoPlayer() {
        // Runs at most once per player and never in dual mode. The 1x1 px player is inserted at
        // child index 0, the first child drawn.
        if (presenter.isDualCamera()) return
        if (videoPlayerView != null) return
        videoPlayerView = VideoPlayerView(hostActivity).apply {
            layoutParams = ViewGroup.LayoutParams(1.toPx(), 1.toPx())
        }
        rootView.removeView(rootView)
        rootView.addView(videoPlayerView, 0)
    }

    /**
     * Any current playback is released first. Without presenter.media nothing new is started.
     */
    internal fun prepareVideoPlayer() {
        if (presenter.isDualCamera()) return
        videoPlayerView?.releasePlayer()
        val media = presenter.media ?: return
        videoPlayerView?.setVideoURI(media.source)
        videoPlayerView?.startPlayback()
    }

    internal fun updateVideoProgress() {
        // Acts only in record mode outside dual mode, and moves the player to the record bar's
        // current progress.
        if (cameraView.getCameraMode() != CameraMode.RECORD_VIDEO) return
        if (presenter.isDualCamera()) return
        videoPlayerView?.seekToPosition(recordProgress.getProgress().toLong())
    }

    private fun updateSpeedVisibility(visible: Boolean) {
        // With no decoder the high-fps check counts as false, so only visible decides.
        val isVisible = videoDecoder?.isHighFps ?: false
        tvSpeed.setVisibleOrGone(visible && !isVisible)
    }

    /**
     * Builds on the photo layout and then overrides parts of it, such as showing the music title
     * again. Record data is always cleared, and clearRecord only decides whether the recorder is
     * stopped first.
     */
    private fun showRecordInitModel(clearRecord: Boolean = true) {
        showTakePhotoModel()
        if (clearRecord) cameraView.stopRecord()
        cameraView.clearRecordData()
        recordProgress.reset()
        setToolVisibility(true)
        recordView.setImageResource(R.drawable.media_ui_ic_record)
        tvToggleLayout.setVisibleOrGone(presenter.isDualCamera())
        musicTitleView.setVisible()
        cameraView.setEnableSplitScreenTouch(true)
    }

    internal fun showRecordResultModel(visible: Boolean = false) {
        // visible only controls the cancel, confirm and delete buttons. The tools are hidden and
        // the record button and progress shown in every case.
        ivCancel.setVisibleOrInvisible(visible)
        ivConfirm.setVisibleOrInvisible(visible)
        ivDelete.setVisibleOrInvisible(visible)
        setPhotoViewVisible(false)
        tvEffects.setInvisible()
        setToolVisibility(false)
        recordView.setVisible()
        recordProgress.setVisible()
    }

    private fun setToolVisibility(visible: Boolean) {
        tvSwitch.setVisibleOrInvisible(visible)
        tvBeauty.setVisibleOrInvisible(visible)
        tvFilter.setVisibleOrInvisible(visible)
        // Flash is always hidden on the front camera. The countdown is always removed here,
        // whatever visible is.
        val isLight = if (cameraView.isFrontCamera()) false else visible
        tvLight.setVisibleOrGone(isLight)
        updateSpeedVisibility(visible)
        tvLayout.setVisibleOrGone(visible && presenter.isDualCamera())
        tvCountDown.setGone()
    }

    /**
     * showIdleModel brings back the tools that setToolVisibility(false) hid. The photo button
     * appears only outside dual mode.
     */
    private fun showTakePhotoModel() {
        recordProgress.setInvisible()
        ivCancel.setInvisible()
        ivConfirm.setInvisible()
        ivDelete.setInvisible()
        showIdleModel()
        if (!presenter.isDualCamera()) {
            setPhotoViewVisible(true)
        }
        tvEffects.setVisible()
        recordView.setVisible()
        horizontalMenu.setVisible()
        musicTitleView.setInvisible()
        videoPlayerView?.pausePlayback()
    }

    private fun showIdleModel() {
        // Hiding all tools first leaves speed and layout gone. Then only the capture tools and
        // countdown are shown again.
        setToolVisibility(false)
        tvSwitch.setVisibleOrInvisible(true)
        tvBeauty.setVisibleOrInvisible(true)
        tvFilter.setVisibleOrInvisible(true)
        val isLight = if (cameraView.isFrontCamera()) false else true
        tvLight.setVisibleOrGone(isLight)
        tvCountDown.setVisibleOrGone(true)
    }

    internal fun resetRecordState() {
        // The recorder is stopped through processPauseRecord. If no segments remain, the screen
        // falls back to the initial layout without a second stop.
        if (!presenter.isDualCamera()) videoPlayerView?.pausePlayback()
        processPauseRecord()
        showRecordResultModel(cameraView.getRecordData().isNotEmpty())
        if (cameraView.getRecordData().isEmpty()) {
            showRecordInitModel(false)
        }
    }

    fun updateCountDown(time: Int) {
        // Zero or negative values hide the number, but the text is still set, for example "0".
        if (time > 0) {
            tvCountDownNumber.setVisible()
        } else {
            tvCountDownNumber.setInvisible()
        }
        tvCountDownNumber.text = time.toString()
    }

    fun takePhoto() {
        // When a backup frame is active, a mutable ARGB_8888 copy of the camera's current bitmap
        // goes with the photo. Otherwise null is passed.
        val backup: Bitmap? = if (presenter.backupFrame != null) {
            cameraView.getBitmap()?.copy(Bitmap.Config.ARGB_8888, true)
        } else {
            null
        }
        cameraView.takePhoto(backup, mirrored, {
            takePhotoCallback?.invoke(it)
        }) {
            // A null result gives an empty output path. The current filter ids are stamped on the
            // result before the screen returns to photo mode and mediaCallback runs.
            val photoPath = it?.photoFilePath ?: ""
            presenter.outputFile = File(photoPath)
            it?.filterClassId = presenter.currentFrame?.classId
            it?.filterId = presenter.currentFrame?.id
            switchCameraMode(0)
            mediaCallback?.invoke(it)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setMedia(media: Media?) {
        presenter.media = media
        val path: String? = media?.sourcePath
        // Missing media or a path with no file gives audioReplaceState 0, the "choose music" text
        // and a released player. Otherwise the state is 1, the title is shown and the hidden
        // player is attached.
        if (media == null || !File(path ?: "").exists()) {
            presenter.audioReplaceState = 0
            tvMusicLabel.text = null
            tvMusic.setText(R.string.media_ui_camera_choose_music)
            videoPlayerView?.releasePlayer()
        } else {
            presenter.audioReplaceState = 1
            tvMusicLabel.setText(R.string.media_ui_media_in_use)
            tvMusic.text = media.title
            attachVideoPlayer()
        }
    }

    fun processEditVideo() {
        // editing blocks a second join while one is running. It is cleared only by the error or
        // success callbacks.
        if (editing) return
        presenter.recording = true
        showLoading(false)
        videoPlayerView?.pausePlayback()
        // Joining is skipped when audioReplaceState is 2 or there are no segments. The speed value
        // goes in as text, for example 1.0f becomes "1.0", after a 500 ms delay.
        if (presenter.audioReplaceState != 2 && cameraView.getRecordData().isNotEmpty()) {
            editing = true
            val onEditError: (Int) -> Unit = {
                editing = false
                onError?.invoke()
                hideLoading()
                presenter.recording = false
            }
            rootView.postDelayed({
                presenter.concatVideos(cameraView.getRecordData(), getFilterValue().toString(), 0, onEditError) { path ->
                    editing = false
                    hideLoading()
                    presenter.recording = false
                    stringCallback?.invoke(path)
                }
            }, 500L)
        }
    }

    override fun onPause() {
        super.onPause()
        videoPlayerView?.pausePlayback()
        // The beauty values are saved before presenter.reset() runs.
        beautySettings.saveBeautyBuffing(presenter.cameraHeight)
        beautySettings.saveBrightness(presenter.cameraWidth)
        presenter.reset()
        updateCountDown(0)
        // The UI is reset to fit the current mode before the camera pauses. The SVG is released
        // 300 ms later.
        when (cameraView.getCameraMode()) {
            CameraMode.RECORD_VIDEO -> {
                resetRecordState()
            }
            CameraMode.TAKE_PHOTO -> {
                showTakePhotoModel()
            }
        }
        cameraView.onPause()
        svgView.postDelayed({
            svgView.release()
        }, 300L)
    }

    override fun onResume() {
        super.onResume()
        cameraView.onResume()
        // After the camera resumes, the beauty values and filter are applied again and the SVG
        // overlay is reloaded.
        cameraView.setBrightnessValue(presenter.cameraWidth)
        cameraView.setBuffingValue(presenter.cameraHeight)
        cameraView.setFilterPath(presenter.currentFrame?.path)
        updateBeautyIcon()
        selectSvg()
        if (cameraView.getCameraMode() == CameraMode.TAKE_PHOTO) {
            showTakePhotoModel()
        }
    }

    override fun onDestroyView() {
        // The decoder is released before super.onDestroyView. beautyDialog is set to null, so a
        // later view builds a new one.
        if (presenter.isDualCamera()) {
            videoDecoder?.release()
        }
        super.onDestroyView()
        cameraView.release()
        presenter.disposeSubscriptions()
        svgView.reset()
        videoPlayerView?.releasePlayer()
        dismissDialog(filterDialog)
        dismissDialog(beautyDialog)
        beautyDialog = null
        if (speedPopupWindow.isShowing) speedPopupWindow.dismiss()
    }

    override fun onDestroy() {
        // releaseActivity runs before super.onDestroy.
        releaseActivity(hostActivity)
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Only dual mode has a decoder to hang up when the fragment stops.
        if (presenter.isDualCamera()) {
            videoDecoder?.hangup()
        }
    }

    fun getFilterValue(): Float {
        // Takes the value of the selected speed-menu item. With nothing selected it is 1.0.
        return speedPopupWindow.getSelectedMenu()?.value?.toFloat() ?: 1.0f
    }

    companion object {
        /** 摄像头数据 */
        const val PARAM_CAMERA_DATA = "param_camera_data"
        /**
         * Used both to open the media picker and to match its answer in onActivityResult.
         */
        private val REQUEST_CODE = MediaUiCodes.requestCode(1)
    }

    override fun getTitleState(): TitleState {
        return TitleState.FLOATING
    }

    var onReady: (() -> Unit)? = null

    /**
     * Invoked when joining the segments fails.
     */
    var onError: (() -> Unit)? = null

    /**
     * Receives the photo result after takePhoto finishes and the screen is back in photo mode.
     */
    var mediaCallback: ((data: MediaData?) -> Unit)? = null

    var takePhotoCallback: ((data: MediaData?) -> Unit)? = null

    /**
     * Receives the joined video path after processEditVideo succeeds.
     */
    var stringCallback: ((String?) -> Unit)? = null

    /**
     * Passed to cameraView.takePhoto with every capture.
     */
    var mirrored = false

    private var recordTimestamp = 0L

    /**
     * Set only while a segment join runs, and checked at the start of processEditVideo.
     */
    private var editing = false

    var filterCallback: ((classId: String?, code: Boolean?, result: String?) -> Unit)? = null

}
