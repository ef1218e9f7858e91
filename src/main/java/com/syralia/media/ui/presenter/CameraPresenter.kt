/*
 * Presenter for a camera screen. It asks for storage and microphone permissions, runs a photo
 * countdown, and works out zoom limits and steps. After recording, it drives a pipeline that joins
 * the clips, then rotates or changes their speed, replaces or strips audio, and adds metadata. The
 * pipeline is a chain of VideoEditorManager callbacks: each stage passes its output path to the
 * next, and onError is handed down so any stage can end the chain. Fields such as media,
 * cameraData, step, audioReplaceState, replacedAudioPath and recording are set from outside and
 * read by these stages, so they must be filled in before concatVideos or prepareReplaceAudioCache
 * runs.
 */
package com.syralia.media.ui.presenter

import android.Manifest
import android.annotation.SuppressLint
import com.syralia.ext.hasText
import com.syralia.ext.toFloat
import com.syralia.media.core.BeautySettings
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.CameraData
import com.syralia.media.core.bean.Media
import com.syralia.media.core.bean.MediaMeta
import com.syralia.media.video.interfaces.ICamera.FlashState
import com.syralia.media.core.manager.VideoEditorManager
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Frame
import com.syralia.media.ui.view.frag.CameraFrag
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 拍摄页面
 */
class CameraPresenter(private val view: CameraFrag) : BasePresenter() {

    companion object {
        /**
         * 拍照模式
         */
        const val MODE_PHOTO = 0

        /**
         * 视频模式
         */
        const val MODE_VIDEO = 1
    }

    /**
     * Lazy, so RxPermissions is built from the host activity only on the first permission request,
     * not when the presenter is constructed.
     */
    private val rxPermissions by lazy { RxPermissions(view.hostActivity) }

    /** methods **/
    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    fun requestStoragePermission(action: (() -> Unit)? = null) {
        // Both storage permissions go in one request, and RxPermissions emits true only if every
        // one is granted, so the consumer gets a single Boolean.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(StoragePermissionConsumer(action))
    }

    @SuppressLint("CheckResult")
    fun requestRecordAudioPermission(action: (() -> Unit)? = null) {
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(RecordAudioPermissionConsumer(action))
    }

    /**
     * Runs the callback only when permission is granted. On denial it shows the storage message,
     * if a message listener is set, and the callback is never run.
     */
    private class StoragePermissionConsumer(private val callback: (() -> Unit)?) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            if (t) {
                callback?.invoke()
            } else {
                MediaConfig.instance.messageListener()?.showMessageRes(R.string.media_ui_permission_storage)
            }
        }
    }

    /**
     * Same rule as the storage consumer, but it shows the record-audio message on denial.
     */
    private class RecordAudioPermissionConsumer(private val callback: (() -> Unit)?) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            if (t) {
                callback?.invoke()
            } else {
                MediaConfig.instance.messageListener()?.showMessageRes(R.string.media_ui_permission_record_audio)
            }
        }
    }


    /**
     * 合并视频(旋转&变速&替换音轨)
     */
    fun concatVideos(
        paths: List<String>?,
        speed: String? = null,
        rotate: Int,
        onError: ((errorCode: Int) -> Unit)? = null,
        onSuccess: ((path: String) -> Unit)
    ) {
        // Every branch starts from the joined file's path. In dual-camera mode the rotate argument
        // is ignored. Otherwise the file is rotated first, and only then does audio handling run.
        VideoEditorManager.concatVideos(paths, onError) { path ->
            when (isDualCamera()) {
                true -> processInStep(path, speed, onError, onSuccess)
                false -> {
                    // Maps the reported rotation to the degree applied to the video: 90 becomes
                    // 270 and 270 becomes 90, while 0, 180 and any other value become 0.
                    val degree = when (rotate) {
                        0 -> 0
                        90 -> 270
                        180 -> 0
                        270 -> 90
                        else -> 0
                    }
                    VideoEditorManager.rotateVideo(view.hostActivity, path, degree, onError) { rotatePath ->
                        replaceAudioOnVideoFile(rotatePath, speed, onError, onSuccess)
                    }
                }
            }
        }
    }

    /**
     * 预录阶段对原视频音轨进行处理
     * (0) 不需要替换音轨
     * (1) 替换音轨, 未操作
     * (2) 替换音轨, 正在操作中
     * (3) 替换音轨, 操作完成
     */
    var audioReplaceState = 0

    /**
     * 录制过程中替换音轨后的临时文件路径
     */
    var replacedAudioPath: String? = null

    /**
     * 是否处于录制状态
     */
    var recording = false

    /**
     * 获取最大ZoomLimit值
     */
    fun getZoomLimit(sizeFactor: Float = 1F): Float {
        // A sizeFactor of 1 or more counts as photo mode. In dual-camera mode the limit is
        // duration capped at maxDuration, times sizeFactor. For example, duration 20000, max 15000
        // and factor 0.5 gives 7500. Otherwise photo mode returns maxZoomLimit unscaled and video
        // mode scales it.
        val isPhotoMode = sizeFactor >= 1F
        return when (isDualCamera()) {
            true -> {
                if (duration.toFloat() > MediaConfig.instance.maxDuration()) {
                    MediaConfig.instance.maxDuration().toFloat() * sizeFactor
                } else {
                    duration.toFloat() * sizeFactor
                }
            }

            false -> when (isPhotoMode) {
                true -> MediaConfig.instance.maxZoomLimit().toFloat()
                false -> MediaConfig.instance.maxZoomLimit().toFloat() * sizeFactor
            }
        }
    }

    /**
     * 获取最大ZoomStep值
     */
    fun getZoomSteps(sizeFactor: Float = 1F): List<Float> {
        val isPhotoMode = sizeFactor >= 1F
        val steps = mutableListOf<Float>()
        val zoomManager = listOf(4F, 2F, 1F)
        // Called with no argument, so the limit is unscaled here and sizeFactor is applied per
        // step below. For example, in non-dual photo mode with maxZoomLimit 8000, the steps are
        // 8000/4/1000, 8000/2/1000 and 8000/1/1000, which is 2, 4 and 8.
        val zoomLimit = getZoomLimit()
        zoomManager.forEach {
            when (isDualCamera() || !isPhotoMode) {
                true -> steps.add(zoomLimit / it * sizeFactor / 1000F)
                false -> steps.add(zoomLimit / it / 1000F)
            }
        }
        return steps
    }

    /**
     * 是否需要替换音轨
     */
    fun isAudioReplaceNeeded(): Boolean {
        // Replacement is needed only when the bound media's source path passes hasText and the
        // camera is not dual. A null cameraData counts as not dual.
        return media?.sourcePath?.hasText() == true && cameraData?.type != 2
    }

    /**
     * 判断是否是双头录制模式
     */
    fun isDualCamera(): Boolean {
        return cameraData?.type == 2
    }


    /**
     * 检测当前时长是否超出最大限制
     * 超过最大限制的情况下，执行onNoSupport逻辑
     */
    fun checkDurationLimit(onNoSupport: () -> Unit): Boolean {
        // The comparison is strict, so a duration equal to the maximum passes. The method returns
        // true when it is within the limit.
        return if (duration > MediaConfig.instance.maxDuration()) {
            onNoSupport()
            false
        } else true
    }

    fun prepareReplaceAudioCache() {
        // Because && binds tighter than ||, the last test is dual camera combined with step 1. In
        // that step, processInStep never reads replacedAudioPath. State 0 also resets, so after an
        // error sets it to 0, no new preparation starts until the caller sets the state back to 1.
        if (media?.sourcePath == null || audioReplaceState == 0 || isDualCamera() && step == 1) {
            replacedAudioPath = null
            audioReplaceState = 0
            return
        }

        // States 2 and 3 mean a preparation is running or finished, so a repeat call does not
        // start a second job.
        if (audioReplaceState == 2 || audioReplaceState == 3) return
        // An unreadable source in dual-camera mode is not cached. processInStep then removes the
        // audio track instead of replacing it.
        if (isDualCamera() && !VideoEditorManager.isVideoReadable(media?.sourcePath)) {
            audioReplaceState = 0
            return
        }

        // Set before the async call so that a call made while it runs stops at the state 2 guard.
        audioReplaceState = 2
        VideoEditorManager.prepareReplaceAudioCacheFile(
            view.hostActivity,
            File(media?.sourcePath ?: ""),
            error = {
                audioReplaceState = 0
            },
            onSuccess = {
                replacedAudioPath = it
                audioReplaceState = 3
                if (recording) {
                    // If recording is already running when the cache is ready, the view is told to
                    // continue its edit processing straight away.
                    view.processEditVideo()
                }
            }
        )
    }

    /**
     * 开启关闭倒计时
     */
    fun toggleCountDown(): Int {
        // Returns the icon for the state after the toggle: if the countdown was on, it returns the
        // off icon and turns the countdown off.
        val drawable = when (countDownEnabled) {
            true -> {
                R.drawable.media_ui_camera_ic_count_down_off
            }
            false -> {
                R.drawable.media_ui_camera_ic_count_down
            }
        }
        countDownEnabled = !countDownEnabled
        return drawable
    }

    fun createFrame(): Frame? {
        val params = BeautySettings.INSTANCE.filterParams
        // Index 2 of the filter params is the filter's path, and indices 0 and 1 are its class and
        // id. A frame is built only when both ids are positive and the file exists.
        val path = params[2]
        val validPath = if (File(path ?: "").exists()) {
            path
        } else {
            null
        }
        val classId = params[0].toLong()
        val id = params[1].toLong()
        return if (classId > 0 && id > 0 && validPath != null && validPath.hasText()) Frame(
            path = validPath,
            type = 2,
            classId = classId,
            id = id,
        ) else null
    }

    /** variables **/

    /**
     * 是否开启倒计时
     */
    var countDownEnabled = false
        set(value) {
            field = value
        }
    /**
     * Not null while a countdown is running. startCountDown uses this to refuse a second timer.
     */
    private var countDownDisposable: Disposable? = null
    /**
     * Seconds shown at the first tick. The count returns to 3 after a photo is taken or on reset.
     */
    private var countDownSeconds = 3

    /**
     * 录制成功后创建@Media对象
     */
    var outputFile: File? = null

    // 当前处于下方的 Frame
    var currentFrame: Frame? = null

    // 当前处于上方的 Frame
    var backupFrame: Frame? = null

    /**
     * 设置了element对象, 表示本次打开摄像机跟一个element绑定
     */
    var media: Media? = null

    /**
     * 切换流程的方式参数 0 => 加速 -> 替换音轨 -> 内部打tag -> 外部打tag
     * 1 => 加速 -> 内部打tag -> 外部打tag
     */
    var step = 0

    var index = 0

    /**
     * 摄像头width
     */
    var cameraWidth = BeautySettings.INSTANCE.brightness

    /**
     * 摄像头height
     */
    var cameraHeight = BeautySettings.INSTANCE.beautyBuffing

    /**
     * 当前摄像头的时长
     */
    var duration = 0L

    /**
     * 摄像机数据
     */
    var cameraData: CameraData? = null


    /**
     * 闪光灯状态
     */
    var flashState = FlashState.CLOSE

    /**
     * 打点标识
     */
    val meta = MediaMeta("local", MediaConfig.instance.deviceId(), MediaConfig.instance.deviceName())

    /** implements **/
    override fun disposeSubscriptions() {
        // Unlike reset, this leaves the field set, so startCountDown returns early until reset
        // clears it.
        countDownDisposable?.dispose()
    }

    /** inner used methods**/
    private fun processInStep(videoPath: String, speed: String?, onError: ((errorCode: Int) -> Unit)?, onSuccess: (path: String) -> Unit) {

        // The author metadata from the bound media is added first, then a second entry with this
        // device's id and name and AUTHOR_TYPE_IN_STEP. onSuccess fires only after both.
        val meta = MediaMeta(media?.authorTag, media?.authorId, media?.authorName)
        val addAuthorMeta: (String) -> Unit = {
            VideoEditorManager.addMetadataInfo(view.hostActivity, it, meta, onError) { path ->
                val addAuthorTag = MediaMeta(
                    authorId = MediaConfig.instance.deviceId(),
                    authorName = MediaConfig.instance.deviceName(),
                    authorType = MediaMeta.AUTHOR_TYPE_IN_STEP
                )
                VideoEditorManager.addMetadataInfo(view.hostActivity, path, addAuthorTag, onError, onSuccess)
            }
        }

        // Step 0 changes speed, then replaces the audio with the cached replacedAudioPath if the
        // source is readable, or else deletes the audio track. Step 1 changes speed and then adds
        // metadata. Any other step value calls neither callback.
        when (step) {
            0 -> processSpeed(videoPath, speed, onError) {
                val isDualVideoReadable = VideoEditorManager.isVideoReadable(media?.sourcePath)
                when {
                    isDualVideoReadable -> {
                        VideoEditorManager.replaceAudioOnVideoFile(
                            view.hostActivity,
                            File(it),
                            File(media?.sourcePath ?: ""),
                            replacedAudioPath,
                            meta,
                            onError
                        ) { path ->
                            addAuthorMeta.invoke(path)
                        }
                    }

                    !isDualVideoReadable -> {
                        VideoEditorManager.deleteAudioTrack(view.hostActivity, it, meta, onError) { path ->
                            addAuthorMeta.invoke(path)
                        }
                    }
                }
            }

            1 -> processSpeed(videoPath, speed, onError) {
                addAuthorMeta.invoke(it)
            }
        }

    }

    private fun processSpeed(videoPath: String, speed: String?, onError: ((errorCode: Int) -> Unit)?, onSuccess: (path: String) -> Unit) {
        // A null speed counts as 0.
        val fSpeed = if (speed != null) {
            speed.toFloat()
        } else 0F

        // Speeds of 0 or less, or exactly 1, skip the speed job and pass the input path on
        // unchanged. A speed that parses to 2 goes to VideoEditorManager.speed.
        if (fSpeed <= 0F || fSpeed == 1F) {
            onSuccess.invoke(videoPath)
        } else VideoEditorManager.speed(videoPath, speed, onError) { path ->
            onSuccess.invoke(path)
        }
    }

    private fun replaceAudioOnVideoFile(videoPath: String, speed: String?, onError: ((errorCode: Int) -> Unit)?, onSuccess: (path: String) -> Unit) {
        // Without replacement, the speed change comes first, then the "local" device metadata.
        // With replacement, the order is audio, then author metadata, then speed, unlike
        // processInStep, where speed comes first.
        if (!isAudioReplaceNeeded()) {
            processSpeed(videoPath, speed, onError) { path ->
                val meta = MediaMeta("local", MediaConfig.instance.deviceId(), MediaConfig.instance.deviceName())

                VideoEditorManager.addMetadataInfo(view.hostActivity, path, meta, onError, onSuccess)
            }
        } else {
            val authorTag = media?.authorTag
            val authorId = media?.authorId
            val authorName = media?.authorName

            val meta = MediaMeta(authorTag, authorId, authorName)
            val onAudioSuccess: (String) -> Unit = { path ->
                VideoEditorManager.addMetadataInfo(view.hostActivity, path, meta, onError) { path2 ->
                    processSpeed(path2, speed, onError, onSuccess)
                }
            }

            // If takeVideoAudio is true, the source audio is merged with the video. If it is
            // false, the video's audio is replaced using the cached file. If it is null, nothing
            // runs and neither callback fires.
            when (media?.takeVideoAudio) {
                true -> VideoEditorManager.mergeVideoAudio(view.hostActivity, videoPath, media?.sourcePath, meta, onError) { path ->
                    onAudioSuccess.invoke(path)
                }

                false -> VideoEditorManager.replaceAudioOnVideoFile(view.hostActivity, File(videoPath), File(media?.sourcePath ?: ""), replacedAudioPath, meta, onError) { path ->
                    onAudioSuccess.invoke(path)
                }

                null -> Unit
            }
        }
    }

    // 拍照模式下的倒计时
    fun startCountDown() {
        when (countDownEnabled) {
            true -> {
                // Stops a second tap from starting a parallel timer.
                if (countDownDisposable != null) return
                // The interval first emits after one second and is observed on the main thread
                // because it updates the view. Starting from 3, the view shows 3, 2, 1 and 0 over
                // four seconds, and the photo is taken on the tick that shows 0.
                countDownDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        view.updateCountDown(countDownSeconds)
                        if (countDownSeconds <= 0) {
                            countDownDisposable?.dispose()
                            countDownDisposable = null
                            countDownSeconds = 3
                            view.takePhoto()
                            return@subscribe
                        }
                        countDownSeconds--
                    }
            }

            // With the countdown off, the photo is taken at once.
            false -> view.takePhoto()
        }
    }

    fun ensureCameraType() {
        isDualCamera()
    }

    fun reset() {
        // Cancels a pending countdown without taking a photo and restores the start value, so the
        // next countdown begins from 3 again.
        countDownSeconds = 3
        countDownDisposable?.dispose()
        countDownDisposable = null
    }

}
