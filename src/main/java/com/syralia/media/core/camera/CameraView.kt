/*
 * Hosts a camera preview inside a FrameLayout: a camera engine delivers frame bitmaps that are
 * drawn into a GPUImage GL view through a filter chain, and the same chain feeds a movie writer
 * that records the filtered output. The chain always starts with lookup, brightness and
 * watermark-bitmap filters. Split-screen mode adds a hold filter and a split-screen filter, and
 * the movie writer is kept at the end. Changing the split layout can replace the whole GL view and
 * rebuild the chain. recordData and recordingCount tie startRecord, stopRecord and the writer
 * callbacks together across segments. Hosts are expected to call onResume and onPause with the
 * lifecycle and release when done.
 */
package com.syralia.media.core.camera

import com.syralia.media.video.interfaces.ICamera.CameraType

import com.syralia.media.video.interfaces.ICamera.FlashState

import com.syralia.media.video.interfaces.ICamera.CameraMode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import com.syralia.ext.toPx
import com.syralia.ext.isValidFilePath
import com.syralia.ext.runOnSubThread
import com.syralia.ext.saveToFilePath
import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.helper.SoundPlayer
import com.syralia.media.core.AppContextHolder
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.R
import com.syralia.media.core.bean.MediaData
import com.syralia.media.core.helper.ParamHelper
import com.syralia.media.core.manager.BeautyManager
import com.syralia.media.core.manager.FileManager
import com.syralia.utils.ResourceUtils
import com.syralia.utils.FileUtil
import com.syralia.utils.ScreenUtil
import java.io.File
import java.nio.ByteBuffer
import jp.co.cyberagent.android.gpuimage.GPUImageFrameView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterChain
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSplitScreenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHoldFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBitmapFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMovieWriter
import jp.co.cyberagent.android.gpuimage.util.Rotation
import kotlin.jvm.JvmOverloads

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created on first access. When the engine reports ready, flash state and gesture state are
     * pushed back to it, because a reopened camera does not keep them.
     */
    private val camera: CameraEngine? by lazy {
        CameraEngineWebRtc(AppContextHolder.appContext).also { engine ->
            engine.setReadyListener(object : CameraEngineWebRtc.ReadyListener {
                override fun onReady() {
                    reapplyCameraState()
                }
            })
        }
    }
    /**
     * Passing camera here reads the lazy property, so the engine is built while the view is being
     * constructed, not on first use.
     */
    private val gestureHandler = CameraGestureHandler(camera)
    /**
     * Its orientation is captured into mobileRotate when the first segment of a recording starts.
     */
    private val cameraSensor by lazy { CameraSensor(context, camera, 0) }

    /**
     * First access adds the view to this layout as a side effect, as an invisible square of
     * 65.toPx() pixels. initGpuImage removes it and adds it again so it stays above the GL view.
     */
    private val focusView by lazy {
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            visibility = View.INVISIBLE
            val size = 65.toPx()
            addView(this, ViewGroup.LayoutParams(size, size))
        }
    }
    private val focusAnimation by lazy { FocusAnimation(focusView) }

    /**
     * Output paths of finished segments, in recording order. stopRecord never adds the same path
     * twice.
     */
    private val recordData = arrayListOf<String>()
    /**
     * Width, height and angle of the decoded video frame are set by the caller. They drive
     * fitVideoSize and the split-screen height in getGPUImageViewSize.
     */
    private var videoFrameWidth = 0
    private var videoFrameHeight = 0
    private var videoAngle = 0
    private var videoFrame: Bitmap? = null
    private var videoFramePts = 0L
    private var previewSize: Size? = null
    private var mobileRotate = 0
    private var enableInStep = false
    private var recordFinishCallback: (() -> Unit)? = null
    private var isRecordVideo = false
    /**
     * Counts how often onFitVideoSize has fired. setInStepLayout calls fitVideoSize itself only
     * while this is still zero.
     */
    private var fitVideoCount = 0
    private var bitmap: Bitmap? = null
    private var filterPath: String? = null
    private var brightnessValue = 50
    private var buffingValue = 50
    private var flashState = FlashState.CLOSE
    private var cameraMode = CameraMode.TAKE_PHOTO
    /**
     * Raised by startRecord and lowered by the writer's onFinish, never below zero.
     * onMuxerRecordFinish fires only when it returns to zero.
     */
    private var recordingCount = 0

    @androidx.annotation.DrawableRes
    private var focusResource = -1

    @Deprecated("图片地址在1.3版本已经废弃，暂时保留来清除缓存，请在后续版本删除")
    private val pictureDirPath: String
    private val videoDirPath: String

    private var takePhotoSoundId = -1
    private var recordStartSoundId = -1
    private var recordEndSoundId = -1

    private var lookupBitmap: Bitmap? = null
    /**
     * Cache of the bitmap decoded from filterPath. It is reused until the path changes.
     */
    private var loadedLookupBitmap: Bitmap? = null
    private val defaultFilterGroup: GPUImageFilterChain by lazy { GPUImageFilterChain() }
    private val brightnessFilter: BrightnessFilter by lazy { BrightnessFilter() }
    /**
     * Captures lookupBitmap at creation, so init must assign lookupBitmap before initGpuImage
     * first touches this filter.
     */
    private val lookupFilter: GPUImageLookupFilter by lazy { GPUImageLookupFilter().also { it.setBitmap(lookupBitmap) } }
    /**
     * Writer callbacks can arrive off the main thread, so each host callback is posted to the main
     * thread. onPrepare runs the callback that was passed to startRecord.
     */
    private val movieWriter: GPUImageMovieWriter by lazy {
        GPUImageMovieWriter().also {
            it.setRecordCallback(object : jp.co.cyberagent.android.gpuimage.RecordCallback {
                override fun onPrepare() {
                    recordFinishCallback?.let {
                        toMainThreadRunnableBlock { it() }
                    }
                }

                override fun onStart() {
                }

                override fun onFinish() {
                    // The count is lowered only while a finish listener is set. Example: two
                    // startRecord calls give 2; the first onFinish leaves 1 and stays silent, the
                    // second reaches 0 and invokes the listener.
                    if (onMuxerRecordFinish != null) {
                        toMainThreadRunnableBlock {
                            recordingCount--
                            if (recordingCount < 0) {
                                recordingCount = 0
                            }
                            if (isFirstRecordingCount()) {
                                onMuxerRecordFinish?.invoke()
                            }
                        }
                    }
                }

                override fun onStop() {
                }

                override fun onError() {
                    onRecordFailure?.let {
                        toMainThreadRunnableBlock { it() }
                    }
                }
            })
        }
    }
    private val splitScreenFilter: GPUImageSplitScreenFilter by lazy { GPUImageSplitScreenFilter() }
    /**
     * The hold filter and the bitmap filter both start with the shared 1x1 defaultBitmap until a
     * real bitmap is supplied.
     */
    private val holdFilter: GPUImageHoldFilter by lazy { GPUImageHoldFilter().also { it.setBitmap(defaultBitmap) } }
    private val bitmapFilter: GPUImageBitmapFilter by lazy {
        GPUImageBitmapFilter().also {
            it.setBitmap(defaultBitmap)
            it.setRotation(Rotation.NORMAL, false, false)
        }
    }
    private val defaultBitmap: Bitmap by lazy { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) }
    /**
     * Used in split mode when setVideoFrame receives null, so the split filter always has some
     * frame to draw.
     */
    private val defaultVideoFrameBitmap: Bitmap by lazy {
        ColorDrawable().apply { color = Color.BLACK }.toBitmap(1, 1)
    }

    private var lastFilterPath: String? = null
    private val soundPoolHelper by lazy { SoundPlayer(context) }

    private var onInStepDivider: ((Int) -> Unit)? = null
    private var onFitVideoSize: ((width: Int, height: Int) -> Unit)? = null

    private var onAddRecordData: ((Long) -> Unit)? = null

    private var onMuxerRecordFinish: (() -> Unit)? = null
    private var onRecordFailure: (() -> Unit)? = null

    private var onPreviewFrame: ((ByteArray) -> Unit)? = null

    private var onCameraErrorLister: CameraCallback? = null


    /**
     * lookupBitmap must be set before initGpuImage, because the lazy lookupFilter reads it.
     * initCamera only registers callbacks; frames reach the GL view only after initGpuImage has
     * created it.
     */
    init {
        pictureDirPath = "${getSaveDirPathDeprecated()}picture${File.separator}"
        videoDirPath = "${getSaveDirPath()}video${File.separator}"
        lookupBitmap = BeautyManager.getDefaultLookupBitmap()
        initCamera()
        initGpuImage()
        // Posted so that width and height are measured. The reported height keeps the preview
        // aspect: with a screen width of 1080, previewWidth 1280 and previewHeight 720, it is 1080
        // * 1280 / 720 = 1920.
        post {
            splitScreenFilter.setViewSize(width, height)
            val w = ScreenUtil.getScreenWidth()
            val h = ScreenUtil.getScreenWidth() * MediaConfig.previewWidth / MediaConfig.previewHeight
            onViewPrepared?.invoke(w, h)
        }
        soundPoolHelper.apply {
            takePhotoSoundId = loadSound(R.raw.media_core_take_pic)
            recordStartSoundId = loadSound(R.raw.media_core_record_start)
            recordEndSoundId = loadSound(R.raw.media_core_record_end)
        }

        // The legacy picture directory is still created, alongside the second legacy cache
        // directory.
        FileUtil.makeSureDirExists(pictureDirPath)

        FileUtil.makeSureDirExists(getSaveDirPathDeprecated2())

        FileUtil.makeSureDirExists(videoDirPath)
        File(videoDirPath).mkdirs()

    }


    /**
     * Clears every ParamHelper entry stored under PARAM_FLAG_KEY once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ParamHelper.removeByFlag(PARAM_FLAG_KEY)
    }

    /**
     * Keeps the movie writer as the last filter, so recordings contain the output of every filter
     * before it. It must run after any filter is added or moved.
     */
    private fun updateMovieWriterFilter() {
        val enrolled = defaultFilterGroup.containsFilter(movieWriter)
        if (enrolled) {
            defaultFilterGroup.moveToEnd(movieWriter)
        } else {
            defaultFilterGroup.addFilter(movieWriter)
        }
    }

    /**
     * Reopens the camera of the type the engine already holds; with no type set, nothing is
     * opened. Flash and gesture state are then reapplied and onPrepared fires. Called from
     * onResume.
     */
    private fun restoreCameraState() {
        when (camera?.cameraType) {
            CameraType.FRONT -> camera?.openCamera(CameraType.FRONT)
            CameraType.BACK -> camera?.openCamera(CameraType.BACK)
            else -> {}
        }
        camera?.flashState = flashState
        gestureHandler.reset()

        onPrepared?.invoke()
    }

    fun reapplyCameraState() {
        camera?.flashState = flashState
        gestureHandler.reset()
    }

    /**
     * The recording is stopped before the camera closes, so the writer finishes its segment first.
     */
    fun onPause() {
        cameraSensor.disableOrientationListener()
        stopRecord()
        camera?.close()
    }

    // 设置输出视频窗口的显示大小
    private fun fitVideoSize() {
        // Does nothing until a listener is set and both frame dimensions are nonzero, which also
        // keeps calculateFitVideoSize from dividing by zero.
        if (onFitVideoSize != null && videoFrameWidth != 0 && videoFrameHeight != 0) {
            val size = calculateFitVideoSize(videoFrameWidth, videoFrameHeight, videoAngle)
            onFitVideoSize?.invoke(size.width, size.height)
            fitVideoCount++
        }
    }

    private fun notifyInStepDivider(size: Size) {
        if (onInStepDivider != null) {
            post {
                // half is the gap above the preview when the view is centered. Example: view
                // height 2000 and size height 1600 give half 200. In layout 3 with divider 600,
                // part is 1600 - 600 = 1000, so the listener receives 1200.
                val half = (height - size.height) / 2
                // When getOrientation() is 1, getDivider() is used as is. Otherwise layout 3 measures from the bottom,
                // layout 1 from the top, and the others use half of getDivider().
                val part = when {
                    splitScreenFilter.orientation == 1 -> splitScreenFilter.divider
                    else -> when (inStepLayout) {
                        1 -> splitScreenFilter.divider
                        3 -> size.height - splitScreenFilter.divider
                        else -> splitScreenFilter.divider / 2
                    }
                }
                onInStepDivider?.invoke(half + part)
            }
        }
    }


    /**
     * 设置相机输出尺寸
     */
    private fun updatePreviewSize() {
        // Acts only in split mode once the engine has reported a preview size. The work is posted
        // so this view's width is known.
        if (enableInStep) {
            previewSize?.let {
                val w = it.width
                val h = it.height
                post {
                    var realWidth = w
                    var realHeight = h
                    // Layouts 0 and 2 place the preview beside the video, so it is capped at half
                    // the view width; other layouts cap it at the full width. The aspect ratio is
                    // kept in both cases. Example: view width 1080 and preview 720x1280 in layout
                    // 0 give maxWidth 540, then height 1280 * 540 / 720 = 960.
                    when (inStepLayout) {
                        0, 2 -> {
                            val maxWidth = (this.width / 2)
                            if (realWidth > maxWidth) {
                                realHeight = realHeight * maxWidth / realWidth
                                realWidth = maxWidth

                            }
                        }
                        else -> {
                            if (realWidth > width) {
                                realHeight = realHeight * width / realWidth
                                realWidth = width
                            }
                        }
                    }

                    // When the area reaches this threshold, both values become zero before being
                    // passed on. The 540x960 result above has exactly this area, so it is zeroed.
                    if (realHeight * realWidth >= 518400) {
                        realHeight = 0
                        realWidth = 0
                    }


                    // Height is passed as the first argument and width as the second.
                    camera?.setOutputSize(realHeight, realWidth)
                }
            }
        }

    }

    fun removeLastRecordData() {
        if (recordData.isEmpty()) {
            return
        }
        // Removes only the path from the list; the file itself is left on disk.
        recordData.removeAt(recordData.size - 1)
    }

    /**
     * Each call replaces the pending prepare callback. Orientation is captured only when no
     * segment is stored yet, so every segment of one recording shares it.
     */
    fun startRecord(k0: (() -> Unit)? = null) {
        recordingCount++
        recordFinishCallback = null
        recordFinishCallback = k0
        if (recordData.isEmpty()) {
            mobileRotate = cameraSensor.getOrientation()
        }
        // The file name is the current time in milliseconds, and both the camera engine and the
        // movie writer are given this path.
        val saveFile = "$videoDirPath${System.currentTimeMillis()}.mp4"
        camera?.startRecord(saveFile)
        isRecordVideo = true
        val file = File(saveFile)
        soundPoolHelper.play(recordStartSoundId)
        var w = 720
        var h = 1280
        // Outside split mode the writer gets 720x1280. In split mode the GL view size is used,
        // scaled down to a width of 720. Example: a 1080x1620 view records at 720 x (1620 * 720 /
        // 1080) = 720x1080.
        if (enableInStep) {
            gpuImageView.let {
                if (it.width <= 720) {
                    w = it.width
                    h = it.height
                } else {
                    h = it.height * 720 / it.width
                }

            }
        }
        movieWriter.startRecording(file.absolutePath, w, h, !enableInStep)
    }

    /**
     * The end sound plays only if a recording was active, but the engine and the writer are
     * stopped every time.
     */
    fun stopRecord() {
        if (isRecordVideo) {
            soundPoolHelper.play(recordEndSoundId)
        }
        isRecordVideo = false
        camera?.stopRecord()
        val path = movieWriter.stopRecording()
        // A new path is stored once, and the listener receives the pts of the last video frame set
        // through setVideoFrame.
        path?.let {
            if (!recordData.contains(path)) {
                recordData.add(path)
                onAddRecordData?.invoke(videoFramePts)
            }

        }
    }

    /**
     * 切换相机
     */
    fun switchCamera() {
        // The engine is first prepared for the new facing, then its type is switched. Any other
        // type is ignored.
        when (camera?.cameraType) {
            CameraType.BACK -> {
                switchCameraType(true)
                camera?.cameraType = CameraType.FRONT
            }
            CameraType.FRONT -> {
                switchCameraType(false)
                camera?.cameraType = CameraType.BACK
            }
            else -> {
            }
        }
    }

    /**
     * The engine saves a PNG. Its callback then captures the filtered GL view into a JPEG on a
     * worker thread and stamps that path, the filter path, brightness and buffing onto the
     * returned MediaData before handing it to block.
     */
    fun takePhoto(bitmap: Bitmap?, isFirstFrame: Boolean = false, onLetancyCallback: ((MediaData?) -> Unit)?, block: (MediaData?) -> Unit) {
        val savePath = FileManager.buildPictureFilePathByFormat(format = Bitmap.CompressFormat.PNG, prefix = TAKE_PHOTO_PREFIX)
        soundPoolHelper.play(takePhotoSoundId)
        camera?.takePhoto(File(savePath), bitmap, isFirstFrame, onLetancyCallback, { photo ->
            val pathMix = FileManager.buildPictureFilePathByFormat(format = Bitmap.CompressFormat.JPEG, prefix = TAKE_PHOTO_PREFIX)
            runOnSubThread {
                gpuImageView.capture()?.saveToFilePath(pathMix, Bitmap.CompressFormat.JPEG)
            }
            photo?.apply {
                mixPhotoFilePath = pathMix
                filterFilePath = this@CameraView.filterPath
                brightnessValue = this@CameraView.brightnessValue
                buffingValue = this@CameraView.buffingValue
            }
            block(photo)
        })

    }

    /**
     * 设置视频当前解码出来的宽度
     */
    fun setVideoFrameWidth(videoFrameWidth: Int) {
        this.videoFrameWidth = videoFrameWidth
    }

    fun getVideoFrameWidth(): Int {
        return videoFrameWidth
    }

    /**
     * 设置视频当前解码出来的高度
     */
    fun setVideoFrameHeight(videoFrameHeight: Int) {
        this.videoFrameHeight = videoFrameHeight
    }

    fun getVideoFrameHeight(): Int {
        return videoFrameHeight
    }

    /**
     * 设置视频的角度
     */
    fun setVideoAngle(videoAngle: Int) {
        this.videoAngle = videoAngle
    }

    fun getVideoAngle(): Int {
        return videoAngle
    }

    /**
     * The pts is kept both for stopRecord's onAddRecordData and for the writer.
     */
    fun setVideoFrame(videoFrame: Bitmap?, pts: Long) {
        setVideoFrameBitmap(videoFrame)
        videoFramePts = pts
        movieWriter.setVideoPts(pts)
    }

    private fun setVideoFrameBitmap(videoFrame: Bitmap?) {
        this.videoFrame = videoFrame
        // Outside split mode the frame is only stored; it is not pushed to the split filter.
        if (enableInStep) {
            splitScreenFilter.setVideoFrame(videoFrame ?: defaultVideoFrameBitmap, videoAngle)
        }
    }

    fun setAudioData(byteBuffer: ByteBuffer, pts: Long) {
        // Audio goes straight to the movie writer with its own pts.
        movieWriter.writeAudio(byteBuffer, pts)
    }

    /**
     * 设置水印Bitmap
     */
    fun setBitmap(bitmap: Bitmap?) {
        // Picked up by refreshLookupBitmap on the next camera frame, not right away.
        this.bitmap = bitmap
    }


    fun getBitmap(): Bitmap? {
        return bitmap
    }


    fun setFilterPath(filterPath: String?) {
        this.filterPath = filterPath
        // Reloading happens immediately; see reloadLookupFilter for the fallback rules.
        reloadLookupFilter()
    }

    fun getFilterPath(): String? {
        return filterPath
    }

    fun setBrightnessValue(value: Int) {
        brightnessValue = value
        applyBrightness()
    }

    fun getBrightnessValue(): Int {
        return brightnessValue
    }

    fun setBuffingValue(value: Int) {
        buffingValue = value
        applyBuffing()
    }

    fun getBuffingValue(): Int {
        return buffingValue
    }

    fun getFlashState(): FlashState {
        return flashState
    }

    /**
     * Stored here so restoreCameraState and reapplyCameraState can apply it again after the camera
     * reopens.
     */
    fun setFlashState(flashState: FlashState) {
        this.flashState = flashState
        camera?.flashState = flashState
    }


    fun getOnAddRecordData(): ((Long) -> Unit)? {
        return onAddRecordData
    }


    fun setOnAddRecordData(l: ((Long) -> Unit)?) {
        this.onAddRecordData = l
    }


    fun getSize(): Size? {
        return camera?.size
    }

    fun setSize(pictureWidth: Int, pictureHeight: Int) {
        camera?.setTargetSize(pictureWidth, pictureHeight)
    }

    fun setCameraType(cameraType: CameraType) {
        camera?.cameraType = cameraType
    }


    fun getRecordData(): List<String> {
        // Returns the live list, so later changes made by stopRecord or clearRecordData show
        // through it.
        return recordData
    }

    fun getMaxZoom(): Float {
        return camera?.maxZoom ?: 0F
    }

    /**
     * The gesture handler is updated too, so a later pinch continues from this scale.
     */
    fun setZoom(scale: Float) {
        camera?.setZoom(scale)
        gestureHandler.setZoom(scale)
    }

    fun clearRecordData() {
        recordData.clear()
    }

    /**
     * Teardown order: the error callback is detached, the sensors stop, then the camera is closed
     * and destroyed before sounds and filters are freed.
     */
    fun release() {
        Log.d("CameraView", "destroy")
        setOnCameraErrorLister(null)
        cameraSensor.unregisterSensors()
        camera?.close()
        camera?.destroy()
        recordData.clear()
        focusAnimation.dismiss()
        soundPoolHelper.release()
        releaseFilters()
    }

    /**
     * 切换前后摄像头
     */
    private fun switchCameraType(front: Boolean) {
        if (front) {
            camera?.prepareCameraType(CameraType.FRONT)
        } else {
            camera?.prepareCameraType(CameraType.BACK)
        }
    }

    /**
     * 是否为前置摄像头
     */
    fun isFrontCamera(): Boolean = camera?.cameraType == CameraType.FRONT

    fun isRecordVideo(): Boolean = isRecordVideo

    fun setRecordVideo(recordVideo: Boolean) {
        isRecordVideo = recordVideo
    }


    fun getOnViewPrepared(): ((w: Int, h: Int) -> Unit)? {
        return onViewPrepared
    }


    fun getOnPrepared(): (() -> Unit)? {
        return onPrepared
    }


    fun setOnPrepared(n1: (() -> Unit)?) {
        this.onPrepared = n1
    }


    fun getOnInStepDivider(): ((Int) -> Unit)? {
        return onInStepDivider
    }


    fun setOnInStepDivider(m: ((Int) -> Unit)?) {
        this.onInStepDivider = m
    }


    fun setOnViewPrepared(o: ((w: Int, h: Int) -> Unit)?) {
        this.onViewPrepared = o
    }


    fun getInStepLayout(): Int {
        return inStepLayout
    }

    /**
     * When the computed size differs from the current layout params, the GL view is rebuilt and
     * the camera output size recomputed. Otherwise, if no fit has been reported yet, it is
     * reported now. Both filters and the divider listener always receive the new layout.
     */
    fun setInStepLayout(value: Int) {
        inStepLayout = value
        val newSize = getGPUImageViewSize()
        val params = gpuImageView.layoutParams
        if (newSize.width != params.width || newSize.height != params.height) {
            initGpuImage()
            updatePreviewSize()
        } else {
            if (fitVideoCount == 0) {
                fitVideoSize()
            }
        }
        splitScreenFilter.setLayout(inStepLayout)
        bitmapFilter.setLayout(inStepLayout)
        notifyInStepDivider(newSize)
    }

    fun getCameraMode(): CameraMode {
        return cameraMode
    }

    fun setCameraMode(mode: CameraMode) {
        cameraMode = mode
        camera?.cameraMode = mode
    }

    fun getMobileRotate(): Int {
        return mobileRotate
    }


    fun setMobileRotate(mobileRotate: Int) {
        this.mobileRotate = mobileRotate
    }

    fun getEnableInStep(): Boolean {
        return enableInStep
    }


    fun setEnableInStep(enableInStep: Boolean) {
        // The chain is rebuilt first, then set on the GL view again so the view uses the updated
        // order.
        this.enableInStep = enableInStep
        refreshFilterChain()
        gpuImageView.setFilter(defaultFilterGroup)
    }


    fun getOnFitVideoSize(): ((Int, Int) -> Unit)? {
        return onFitVideoSize
    }

    fun setOnFitVideoSize(v: ((Int, Int) -> Unit)?) {
        this.onFitVideoSize = v
    }


    fun getOnMuxerRecordFinish(): (() -> Unit)? {
        return onMuxerRecordFinish
    }


    fun setOnMuxerRecordFinish(m0: (() -> Unit)?) {
        this.onMuxerRecordFinish = m0
    }


    fun getOnRecordFailure(): (() -> Unit)? {
        return onRecordFailure
    }


    fun getOnCameraErrorLister(): CameraCallback? {
        return onCameraErrorLister
    }


    fun setOnCameraErrorLister(m: CameraCallback?) {
        this.onCameraErrorLister = m
        // The listener is stored and also passed to the engine, which is what reports errors.
        camera?.errorCallback = m
    }


    fun setOnRecordFailure(l: (() -> Unit)?) {
        this.onRecordFailure = l
    }

    /**
     * True when every started recording has been matched by a writer finish.
     */
    fun isFirstRecordingCount(): Boolean {
        return recordingCount == 0
    }

    fun onResume() {
        cameraSensor.enableOrientationListener()
        restoreCameraState()
    }

    fun setEnableSplitScreenTouch(isEnable: Boolean) {
        // In non-split mode the request is ignored, so the flag keeps its last value.
        if (!enableInStep) {
            return
        }
        splitScreenFilter.isSplitEnabled = isEnable
    }

    fun onSplitScreenTouch(event: MotionEvent?) {
        splitScreenFilter.onTouchEvent(event)
    }

    fun setOnScaleCameraListener(r: ScaleCameraListener?) {
        gestureHandler.setScaleCameraListener(r)
    }

    fun setOnPreviewFrame(g: ((ByteArray) -> Unit)?) {
        this.onPreviewFrame = g
    }

    fun getOnPreviewFrame(): ((ByteArray) -> Unit)? {
        return onPreviewFrame
    }

    fun onGestureDown(event: MotionEvent) {
        gestureHandler.onPointerDown(event)
    }

    fun onGestureMove(event: MotionEvent) {
        gestureHandler.onPinchMove(event)
    }

    fun onGestureUp(event: MotionEvent) {
        gestureHandler.onPointerUp(event)
    }

    fun getFocusResource(): Int {
        return focusResource
    }

    fun setFocusResource(focusResource: Int) {
        this.focusResource = focusResource
        // A value of zero or less is stored but leaves the current image on focusView unchanged.
        if (focusResource <= 0) {
            return
        }

        focusView.setImageResource(focusResource)
    }

    /**
     * Shows a single 500 ms focus animation at the touch point. The engine receives the GL view
     * size to map the point into its own coordinates.
     */
    fun focusAt(x: Int, y: Int) {
        focusView.visibility = View.VISIBLE
        focusAnimation.duration = 500L
        focusAnimation.repeatCount = 0
        focusAnimation.showAt(x, y)
        focusView.startAnimation(focusAnimation)

        camera?.focusAt(x.toFloat(), y.toFloat(), gpuImageView.width, gpuImageView.height)
    }

    private fun applyBrightness() {
        // Positive values are mapped into 1 to 5 by FilterAdjuster.range; zero or below sets
        // brightness to 0.
        if (brightnessValue > 0) {
            brightnessFilter.setBrightness(jp.co.cyberagent.android.gpuimage.util.FilterAdjuster.range(brightnessValue, 1.0F, 5.0F))
        } else {
            brightnessFilter.setBrightness(0F)
        }
    }

    private fun applyBuffing() {
        // Buffing is mapped into 0 to 350 and applied by the camera engine, not by a filter in
        // this chain.
        camera?.setBuffing(jp.co.cyberagent.android.gpuimage.util.FilterAdjuster.range(buffingValue, 0.0F, 350.0F))
    }

    private fun reloadLookupFilter() {
        // A null, invalid or missing path falls back to the default lookup bitmap, and the cache
        // is left as it is.
        if (filterPath == null || filterPath.orEmpty().isValidFilePath().not() || File(filterPath.orEmpty()).exists().not()) {
            lookupFilter.setBitmap(lookupBitmap)
            return
        }
        // The file is decoded only when nothing is cached or the path has changed. A failed decode
        // caches the default bitmap instead.
        if (loadedLookupBitmap == null || filterPath != lastFilterPath) {
            val decoded = ResourceUtils.decodeFileWithConfig(filterPath)
            loadedLookupBitmap = decoded ?: lookupBitmap
        }
        lastFilterPath = this.filterPath
        lookupFilter.setBitmap(loadedLookupBitmap)
    }

    private fun getSaveDirPath() = "${FileManager.filesRootDir}${File.separator}camera${File.separator}"

    @Deprecated("1.3版本废弃")
    private fun getSaveDirPathDeprecated() = context.externalCacheDir?.let { "${it.absolutePath}${File.separator}" }
        ?: "${context.cacheDir.absolutePath}${File.separator}"

    @Deprecated("1.0.40.41版本废弃")
    private fun getSaveDirPathDeprecated2() = "${FileManager.rootCacheDir}${File.separator}camera${File.separator}"

    /**
     * Outside split mode the size is the full screen width with a height that keeps the preview
     * aspect. In layouts 0 and 2 the preview is half the width and the height scales with it:
     * 1080x1920 becomes a 540 preview width and a height of 960.
     */
    private fun getGPUImageViewSize(): Size {
        val width = ScreenUtil.getScreenWidth()
        var height = ScreenUtil.getScreenWidth() * MediaConfig.previewWidth / MediaConfig.previewHeight


        if (!enableInStep) {
            return Size(width, height)
        }
        val previewWidth: Int
        val previewHeight: Int
        when (inStepLayout) {
            0, 2 -> {
                previewWidth = width / 2
                height = height * previewWidth / width
                previewHeight = height
            }
            else -> {
                previewHeight = height / 2
                // In other layouts the video frame is scaled to the full screen width. When getOrientation() is
                // 0 and that scaled frame is shorter than half the view, the view shrinks to the
                // frame height plus the preview height. videoFrameWidth of 0 gives an infinite
                // float here.
                val frameHeight = (videoFrameHeight * width / (videoFrameWidth * 1f))
                if (splitScreenFilter.orientation == 0) {
                    if (frameHeight < previewHeight) {
                        height = frameHeight.toInt() + previewHeight
                    }
                }
                previewWidth = width
            }
        }
        // Side effect: the preview height goes to both split-aware filters and the preview size
        // goes to the current GL view.
        splitScreenFilter.setPreviewHeight(previewHeight)
        bitmapFilter.setPreviewHeight(previewHeight)
        gpuImageView.setCameraPreviewSize(previewWidth, previewHeight)
        return Size(width, height)
    }

    private var inStepLayout = 0
    private var onViewPrepared: ((w: Int, h: Int) -> Unit)? = null

    /**
     * 摄像头初始化完毕的回调
     */
    private var onPrepared: (() -> Unit)? = null

    /**
     * 相机初始化的一些回调
     */
    private fun initCamera() {
        // Each camera frame is drawn into whatever gpuImageView is current, and the watermark
        // bitmap is re-checked on every frame.
        camera?.setOnFrameAvailable { bmp, frameCount, fps ->
            gpuImageView.setFrame(bmp, frameCount, fps)
            refreshLookupBitmap()
        }
        camera?.setOnPreviewSizeChanged { width, height ->
            if (previewSize?.width == width && previewSize?.height == height) {
                updatePreviewSize()
            } else {
                previewSize = Size(width, height)
                updatePreviewSize()
            }
        }
    }

    /**
     * Pushes the current filter path, brightness and buffing into their filters or into the
     * engine.
     */
    private fun refreshFilters() {
        reloadLookupFilter()
        applyBrightness()
        applyBuffing()
    }


    /**
     * Keeps the default bitmap from being set again on every frame while no watermark is present.
     */
    private var defaultBitmapApplied = false
    private fun refreshLookupBitmap() {
        if (bitmap == null) {
            if (!defaultBitmapApplied) {
                bitmapFilter.setBitmap(defaultBitmap)
                defaultBitmapApplied = true
            }
        } else {
            bitmapFilter.setBitmap(bitmap)
            defaultBitmapApplied = false
        }
    }

    /**
     * Replaced each time initGpuImage runs, so references to an older instance go stale.
     */
    private lateinit var gpuImageView: GPUImageFrameView

    private fun initGpuImage() {
        // Rebuilding releases the old filters and replaces the GL view. The filters and writer
        // must be re-added, because the group is cleared by filters.clear().
        releaseFilters()
        // Skipped on the first build, when no view exists yet.
        if (::gpuImageView.isInitialized) {
            removeView(gpuImageView)
        }
        gpuImageView = GPUImageFrameView(context)
        val size = getGPUImageViewSize()
        val params = LayoutParams(size.width, size.height).apply { gravity = Gravity.CENTER }
        addView(gpuImageView, params)
        // Both split-aware filters get the new output size before the chain is rebuilt.
        splitScreenFilter.setOutputSize(size.width, size.height)
        bitmapFilter.setOutputSize(size.width, size.height)
        defaultFilterGroup.filters.clear()
        addBaseFilters()
        gpuImageView.setFilter(defaultFilterGroup)
        // Frames are rotated by 90 degrees, and continuous rendering redraws without explicit
        // requests.
        gpuImageView.gpuImage.setRotation(Rotation.ROTATION_90, false, false)
        gpuImageView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY)
        fitVideoSize()
        // Re-adds the hold and split-screen filters and moves the writer to the end, since the
        // group was just cleared and refilled with the base filters only.
        setEnableInStep(enableInStep)
        // 单独处理聚焦效果
        removeView(focusView)
        addView(focusView)
    }

    private fun releaseFilters() {
        // The movie writer also releases its encoder after it is destroyed.
        defaultFilterGroup.destroy()
        lookupFilter.destroy()
        brightnessFilter.destroy()
        movieWriter.destroy()
        movieWriter.releaseEncoder()
        splitScreenFilter.destroy()
        holdFilter.destroy()
        bitmapFilter.destroy()
    }

    private fun refreshFilterChain() {
        // The hold filter is always removed first, so repeated calls do not stack copies of it.
        defaultFilterGroup.removeFilter(holdFilter)
        if (enableInStep) {
            // holdFilter is added back only when the group, apart from splitScreenFilter, holds an
            // even number of filters, which keeps the count odd before splitScreenFilter is moved
            // or appended.
            if (defaultFilterGroup.filters.count { it !== splitScreenFilter } % 2 == 0) {
                defaultFilterGroup.addFilter(holdFilter)
            }
            val enrolled = defaultFilterGroup.containsFilter(splitScreenFilter)
            if (enrolled) {
                defaultFilterGroup.moveToEnd(splitScreenFilter)
            } else {
                defaultFilterGroup.addFilter(splitScreenFilter)
            }
        } else {
            defaultFilterGroup.removeFilter(splitScreenFilter)
        }
        updateMovieWriterFilter()
    }

    private fun addBaseFilters() {
        // Base order is lookup, then brightness, then the watermark bitmap, followed by the
        // writer.
        defaultFilterGroup.addFilter(lookupFilter)
        defaultFilterGroup.addFilter(brightnessFilter)
        defaultFilterGroup.addFilter(bitmapFilter)
        updateMovieWriterFilter()
    }

    companion object {
        /**
         * Flag under which ParamHelper entries are removed in onDetachedFromWindow.
         */
        const val PARAM_FLAG_KEY = "take_photo_param_flag"
        private const val TAKE_PHOTO_PREFIX = "takePhoto_"
        const val TAKE_PHOTO_SVGA_PREFIX = "takePhotoSVGA_"
        private const val RECORD_VIDEO_PREFIX = "recordVideo_"

        /**
         * 根据视频帧宽高和角度计算输出窗口尺寸
         */
        fun calculateFitVideoSize(width: Int, height: Int, angle: Int): Size {
            // A portrait frame gets half the screen width; a landscape frame gets the screen
            // width, capped at 720. The height keeps the frame aspect, both values round up to
            // even, and they are swapped for 90 and 270 degrees. Example: screen width 1080 and
            // frame 1920x1081 give 720 x 405, which becomes 720x406. width must be nonzero.
            var fitWidth = ScreenUtil.getScreenWidth()
            if (width < height) {
                fitWidth /= 2
            } else if (fitWidth > 720) {
                fitWidth = 720
            }
            val fitHeight = height * fitWidth / width
            // 宽高取偶数
            val evenWidth = (fitWidth + 1) / 2 * 2
            val evenHeight = (fitHeight + 1) / 2 * 2
            return if (angle != 90 && angle != 270) Size(evenWidth, evenHeight) else Size(evenHeight, evenWidth)
        }
    }
}
