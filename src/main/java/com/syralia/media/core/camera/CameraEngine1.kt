/*
 * Wraps the legacy android.hardware.Camera API behind CameraEngine. openCamera opens the first
 * camera facing the requested way and starts a preview onto the attached TextureView, sized from
 * the target dimensions, and each preview frame goes to frameCallback with the current preview
 * size. The flashState and cameraMode setters push flash parameters to the open camera.
 * startRecord unlocks the camera for VideoRecorder and stopRecord locks it again, while takePhoto
 * decodes the JPEG, mirrors and rotates it by orientation, saves it with a scaled logo and
 * restarts the preview. Parameter changes read camera.parameters, edit the copy and write it back,
 * and most methods skip their camera calls when no camera is open.
 */
package com.syralia.media.core.camera

import com.syralia.media.video.interfaces.ICamera.CameraType

import com.syralia.media.video.interfaces.ICamera.FlashState

import com.syralia.media.video.interfaces.ICamera.CameraMode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Camera
import android.util.Size
import android.view.TextureView
import com.syralia.ext.saveToCache
import com.syralia.ext.saveToFile
import com.syralia.media.core.bean.MediaData
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.helper.ParamHelper
import com.syralia.media.core.manager.FileManager
import com.syralia.utils.BitmapUtils
import com.syralia.utils.log.logger
import java.io.File
import kotlin.math.absoluteValue

/**
 * 相机管理的功能实现层
 */
@Deprecated("从1.2版本开始该类很多功能没有完善。请使用CameraEngineWebRtc")
class CameraEngine1 constructor(context: Context, private val isRealRecord: Boolean = true) :
        CameraEngine {

    private var camera: Camera? = null

    /**
     * Sensor mounting angle from CameraInfo.orientation at open time; the orientation setter hands
     * it back to rotationHelper so the helper always pairs device orientation with the open
     * camera's angle.
     */
    private var cameraOrientation = 0
    override var sensorRotation: Int = 0
    override var sizeCallback: ((Int, Int) -> Unit)? = null
    override var errorCallback: CameraCallback? = null
    override var light: Float = 0F
    override var textureView: TextureView? = null
    override var frameCallback: ((bitmap: ByteArray, w: Int, h: Int) -> Unit)? = null
    /**
     * Stays -1 until openCamera finds a camera with the requested facing.
     */
    private var cameraId: Int = -1
    private val rotationHelper = OrientationHelper()

    /**
     * Built on first use by startRecord or stopRecord.
     */
    private val recorder: VideoRecorder by lazy { VideoRecorder() }

    /**
     * The new state takes effect at once only in photo mode; in video mode it is applied when
     * startRecord runs.
     */
    override var flashState = FlashState.CLOSE
        set(value) {
            field = value
            if (cameraMode == CameraMode.TAKE_PHOTO) {
                applyFlashState(field)
            }
        }

    /**
     * Entering photo mode re-applies the stored flashState; entering RECORD_VIDEO changes nothing
     * until startRecord applies the flash.
     */
    override var cameraMode = CameraMode.TAKE_PHOTO
        set(value) {
            field = value
            if (cameraMode == CameraMode.TAKE_PHOTO) {
                applyFlashState(flashState)
            }
        }

    override var photoCallback: ((bitmap: Bitmap, orientation: Int, angle: Int) -> Unit)? = null
    override var cameraType = CameraType.BACK

    /**
     * targetHeight holds the width passed to setTargetSize and targetWidth the height, and both
     * are passed to chooseSize as (targetHeight, targetWidth), so the selector receives width then
     * height.
     */
    private var targetHeight = MediaConfig.videoWidth      //目标视频录制宽度
    private var targetWidth = MediaConfig.videoHeight      //目标视频录制高度
    /**
     * Start from the target and are replaced by the chosen picture size in startPreview.
     */
    private var pictureWidth: Int = targetHeight   //当前相机图片分辨率宽
    private var pictureHeight: Int = targetWidth    //当前相机图片分辨率高

    /**
     * Values 0 to 3 drive the rotation tables in takePhoto.
     */
    override var orientation: Int = 0
        set(value) {
            field = value
            rotationHelper.setDeviceOrientation(value)
            rotationHelper.sensorOrientation = cameraOrientation
        }

    /**
     * Width and height are swapped, so a 1920x1080 picture size reports as 1080 wide by 1920 high;
     * takePhoto scales the logo to this size.
     */
    override val size: Size
        get() = Size(pictureHeight, pictureWidth)

    /**
     * Restarts the preview so new preview and picture sizes are chosen at once; with no camera
     * open, startPreview returns without doing anything.
     */
    override fun setTargetSize(width: Int, height: Int) {
        targetHeight = width              //目标视频录制宽度
        targetWidth = height           //目标视频录制高度
        startPreview()
    }

    /**
     * Reports 0 when no camera is open.
     */
    override val maxZoom: Float
        get() = camera?.parameters?.maxZoom?.toFloat() ?: 0f

    /**
     * Any open camera is released before the new one is opened. The loop takes the first index
     * whose facing matches. An exception reports error 1 and stops the search, and if nothing
     * matches, camera stays null. Display orientation is fixed at 90 degrees, which startPreview
     * and computeFocusRect rely on when they swap axes.
     */
    override fun openCamera(cameraType: CameraType) {
        close()
        this.cameraType = cameraType

        val facing = when (cameraType) {
            CameraType.FRONT -> Camera.CameraInfo.CAMERA_FACING_FRONT
            else -> Camera.CameraInfo.CAMERA_FACING_BACK
        }
        val cameraCount = Camera.getNumberOfCameras()
        val cameraInfo = Camera.CameraInfo()
        for (i in 0 until cameraCount) {
            try {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == facing) {
                    cameraId = i
                    camera = Camera.open(i)
                    camera?.setDisplayOrientation(90)
                    camera?.setPreviewCallback(previewCallback)
                    cameraOrientation = cameraInfo.orientation
                    rotationHelper.sensorOrientation = cameraOrientation
                    // Any request other than FRONT resolves to BACK here.
                    this.cameraType = if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        CameraType.FRONT
                    } else {
                        CameraType.BACK
                    }
                    startPreview()
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                this.errorCallback?.onError(1)
                break
            }
        }
    }

    /**
     * The preview size is read from the parameters for each frame. A frame is dropped if the
     * camera has already been set to null by close.
     */
    private val previewCallback = Camera.PreviewCallback { data, _ ->
        val previewSize = this.camera?.parameters?.previewSize ?: return@PreviewCallback
        this.frameCallback?.invoke(data, previewSize.width, previewSize.height)
    }

    /**
     * The preview callback is cleared before the preview stops and the camera is released, so no
     * frame is delivered to a released camera.
     */
    override fun close() {
        try {
            camera?.setPreviewCallback(null)
            camera?.stopPreview()
            camera?.release()
            camera = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setPreviewSize(width: Int, height: Int) {}

    override fun setExposure(value: Float) {}

    /**
     * Reports error 2 and returns false when there is no camera or no path. The flash is applied
     * while the camera is still locked, so video mode gets torch before recording.
     * Continuous-video focus is set only when the camera supports it. With isRealRecord false this
     * returns true without touching the recorder, and the camera stays locked.
     */
    override fun startRecord(path: String?): Boolean {
        if (camera == null || path == null) {
            errorCallback?.onError(2)
            return false
        }
        applyFlashState(flashState)
        val parameters = camera?.parameters ?: return false
        SizeSelector.chooseSize(
                parameters.supportedVideoSizes ?: parameters.supportedPreviewSizes,
                targetHeight,
                targetWidth
        )
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            // 自动聚焦
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            camera?.parameters = parameters
        }
        // isRecord is a nullable Boolean, and only an exact true counts as success.
        val isRecord = if (isRealRecord) {
            val c = camera
            if (c != null) {
                // Camera.unlock releases the camera so a media recorder can drive it; the failure
                // path below locks it again.
                c.unlock()
                recorder.startVideoRecording(path, c, rotationHelper.displayOrientation)
            } else null
        } else {
            true
        }
        if (isRecord == true) {
            return true
        }
        //启用了录制状态，但又开启录制失败，要复位解锁界面
        camera?.lock()
        this.errorCallback?.onError(2)
        return false
    }

    /**
     * Returns silently when no camera is open. It binds the TextureView surface if one exists,
     * chooses preview and picture sizes from the supported lists, and stores the picture size for
     * size. Exceptions are only printed, so a failed preview produces no errorCallback.
     */
    override fun startPreview() {
        val parameters = camera?.parameters ?: return
        try {
            if (textureView != null && camera != null){
                camera?.setPreviewTexture(textureView!!.surfaceTexture)
            }
            //选择预览尺寸
            val previewSize = SizeSelector.chooseSize(
                    parameters.supportedPreviewSizes,
                    targetHeight,
                    targetWidth
            )
            parameters.setPreviewSize(
                    previewSize.width,
                    previewSize.height
            )
            logger("select previewSize: width=${previewSize.width} height=${previewSize.height}")
            //选择拍照图片尺寸
            val pictureSize = SizeSelector.chooseSize(
                    parameters.supportedPictureSizes,
                    targetHeight,
                    targetWidth
            )
            parameters.setPictureSize(
                    pictureSize.width,
                    pictureSize.height
            )
            logger("select pictureSize: width=${pictureSize.width} height=${pictureSize.height}")
            pictureWidth = pictureSize.width
            pictureHeight = pictureSize.height
            (textureView as? AutoFitTextureView)?.setVideoAspectRatio(
                    previewSize.height,
                    previewSize.width
            )

            if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // 自动聚焦
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            // All changes are committed in one write before the preview starts.
            camera?.parameters = parameters
            camera?.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun switchCameraType(cameraType: CameraType) {
        TODO("not implemented")
    }

    /**
     * Only FRONT switches to BACK; any other type switches to FRONT.
     */
    override fun switchCamera() {
        openCamera(if (cameraType == CameraType.FRONT) CameraType.BACK else CameraType.FRONT)
    }

    /**
     * Values above maxZoom are ignored, and the value is truncated to a zoom index, so 2.7 becomes
     * 2.
     */
    override fun setZoom(value: Float) {
        val parameters = camera?.parameters
        if (parameters == null || value > parameters.maxZoom) {
            return
        }
        parameters.zoom = value.toInt()
        camera?.parameters = parameters

    }

    /**
     * Builds one 300-unit square and sets it as the focus area and the metering area, each with
     * weight 800, when the camera allows such areas. The edited parameters are written back only
     * inside the macro branch, so the areas reach the camera only when macro focus is supported.
     * If that autofocus fails, the mode falls back to auto and focus runs again without a
     * callback.
     */
    override fun focusAt(x: Float, y: Float, previewWidth: Int, previewHeight: Int) {
        val rect = computeFocusRect(x, y, 1.0f)
        camera?.parameters?.let {
            if (it.maxNumFocusAreas > 0) {
                val focusAreas = ArrayList<Camera.Area>()
                focusAreas.add(Camera.Area(rect, 800))
                it.focusAreas = focusAreas
            }
            if (it.maxNumMeteringAreas > 0) {
                val meteringAreas = ArrayList<Camera.Area>()
                meteringAreas.add(Camera.Area(rect, 800))
                it.meteringAreas = meteringAreas
            }
            if (it.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                it.focusMode = Camera.Parameters.FOCUS_MODE_MACRO
                camera?.parameters = it
                camera?.autoFocus { success, _ ->
                    if (!success) {
                        val params = camera?.parameters
                        params?.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                        camera?.parameters = params
                        camera?.autoFocus(null)
                    }
                }
            }
        }
    }

    /**
     * Convert touch position x:y to (-1000,-1000)--(1000,1000).
     */
    private fun computeFocusRect(x: Float, y: Float, coefficient: Float): Rect {
        // With no TextureView, the fallback width and height come from the video height and width
        // in swapped order.
        val focusAreaSize = (300 * coefficient).toInt()
        val parent = textureView
        val parentWidth = parent?.width ?: MediaConfig.videoHeight
        val parentHeight = parent?.height ?: MediaConfig.videoWidth

        // Axes are swapped for the 90-degree display. Touch y becomes the rect's left, and
        // mirrored x becomes its top. In a 1080x1920 view, a touch at (540, 960) maps to 0 and 0,
        // and clamp turns each into -150, giving Rect(-150, -150, 150, 150).
        val left = clamp(
                (y / parentHeight * 2000f - 1000f).toInt(),
                focusAreaSize
        )

        val top = clamp(
                ((parentWidth - x) / parentWidth * 2000f - 1000f).toInt(),
                focusAreaSize

        )

        return Rect(left, top, left + focusAreaSize, top + focusAreaSize)
    }

    /**
     * Returns the start of a delta-wide span centred on x when it fits inside 1000. For example,
     * clamp(0, 300) gives -150. For a positive x near the edge it pins the span to end at 1000:
     * clamp(900, 300) gives 700, so the span runs from 700 to 1000.
     */
    private fun clamp(x: Int, delta: Int): Int = when {
        x.absoluteValue + delta > 1000 -> when {
            x > 0 -> 1000 - delta
            else -> delta - 1000
        }
        else -> x - delta / 2
    }

    /**
     * The camera is locked before the recorder stops, and the flash is then turned off. When
     * isRealRecord is false, the recorder's result is returned unchecked. Otherwise null reports
     * error 3, and an empty path returns null without an error.
     */
    override fun stopRecord(): String? {
        camera?.lock()
        val path = recorder.stopRecording()
        disableFlash()
        return when {
            !isRealRecord -> path
            path == null -> {
                errorCallback?.onError(3)
                null
            }
            path.isEmpty() -> null  /*说明录制的时间过短*/
            else -> path
        }
    }

    /**
     * The flash is applied before capture. The picture callback runs later. The catch covers only
     * exceptions from setting up takePicture: these report error 4 and restart the preview,
     * because the legacy API stops the preview when a picture is taken.
     */
    override fun takePhoto(saveFile: File, logo: Bitmap?, scale: Boolean, callback: ((MediaData) -> Unit)?, block: (MediaData) -> Unit) {
        applyFlashState(flashState)
        try {
            camera?.takePicture(EmptyShutterCallback, null, object : Camera.PictureCallback {
                override fun onPictureTaken(data: ByteArray?, _camera: Camera) {
                    // data!! throws if no JPEG arrives, and this callback lies outside the
                    // surrounding try.
                    var bitmap = BitmapFactory.decodeByteArray(data, 0, data!!.size)
                    val matrix = Matrix()

                    val isFront = cameraType == CameraType.FRONT
                    // Mirroring is posted before the rotation, so front images are flipped
                    // horizontally first and then rotated.
                    if (isFront) {
                        matrix.postScale(-1.0f, 1.0f)
                    }

                    // Orientation 0 rotates by 90 for both cameras. For the back camera, 1 rotates
                    // by 0 and 3 by 180. For the front camera, 1 rotates by 180, and 3 falls
                    // through to 0.
                    val rotationDegrees = when (isFront) {
                        true -> when (orientation) {
                            0 -> 90
                            1 -> 180
                            2 -> 270
                            else -> 0
                        }
                        else -> when (orientation) {
                            0 -> 90
                            1 -> 0
                            2 -> 270
                            3 -> 180
                            else -> 0
                        }
                    }
                    matrix.postRotate(rotationDegrees.toFloat())

                    bitmap = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            matrix,
                            true
                    )
                    //logo处理：缩放到照片尺寸
                    var logoBitmap: Bitmap? = BitmapUtils.scaleKeepAspect(
                            logo,
                            size.width,
                            size.height
                    )
                    //图片旋转
                    logoBitmap = BitmapUtils.rotate(
                            logoBitmap,
                            when (isFront) {
                                true -> when (orientation) {
                                    1 -> 90
                                    2 -> 180
                                    3 -> 270
                                    else -> 0
                                }
                                else -> when (orientation) {
                                    1 -> 270
                                    2 -> 180
                                    3 -> 90
                                    else -> 0
                                }
                            }
                    )
                    // Any earlier file at saveFile is removed before the new JPEG is written.
                    if (saveFile.exists()) {
                        saveFile.delete()
                    }
                    // The same generated PNG path serves as the cache path, the ParamHelper key
                    // and MediaData.bitmapFilePath. It is used even when there is no logo and
                    // nothing is written to it.
                    val svgaCacheKey = FileManager.buildPictureFilePathByFormat(
                            format = Bitmap.CompressFormat.PNG,
                            prefix = "takePhotoSVGA_"
                    )

                    //svga生成处理
                    if (logoBitmap != null) {
                        logoBitmap.saveToCache(
                                path = svgaCacheKey,
                                format = Bitmap.CompressFormat.PNG
                        )
                    }
                    val raw = bitmap?.saveToFile(
                            file = saveFile,
                            format = Bitmap.CompressFormat.JPEG, quality = 90
                    )

                    var mediaData: MediaData
                    //暂存拍照数据
                    ParamHelper.removeByFlag("take_photo_param_flag")
                    ParamHelper.put(
                            key = svgaCacheKey,
                            value = logoBitmap,
                            flag = "take_photo_param_flag"
                    )
                    ParamHelper.put(
                            key = saveFile.absolutePath,
                            value = bitmap,
                            flag = "take_photo_param_flag"
                    )
                    mediaData = MediaData(
                            photoFilePath = saveFile.absolutePath,
                            bitmapFilePath = svgaCacheKey
                    )
                    // block runs only when the JPEG save returns true; otherwise error 4 is
                    // reported. The preview restarts in both cases.
                    if (raw == true) {
                        block.invoke(mediaData)
                    } else {
                        errorCallback?.onError(4)
                    }
                    startPreview()
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            errorCallback?.onError(4)
            startPreview()
        }
    }

    private object EmptyShutterCallback : Camera.ShutterCallback {
        override fun onShutter() {
        }
    }

    /**
     * A null flash-mode list is treated as permission to try FLASH_MODE_OFF, and a rejected write
     * is only printed.
     */
    private fun disableFlash() {
        val parameters = camera?.parameters ?: return
        if (parameters.supportedFlashModes == null || parameters.supportedFlashModes.contains(
                        Camera.Parameters.FLASH_MODE_OFF)
        ) {
            parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
            try {
                camera?.parameters = parameters
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Flash is enabled only when both ON and TORCH are supported, or when the mode list is null.
     * Photo mode then uses ON and video mode uses TORCH. A camera offering ON without TORCH is
     * left unchanged.
     */
    private fun enableFlash() {
        val parameters = camera?.parameters ?: return
        if (parameters.supportedFlashModes == null || parameters.supportedFlashModes.contains(
                        Camera.Parameters.FLASH_MODE_ON)
        ) {
            if (parameters.supportedFlashModes == null || parameters.supportedFlashModes.contains(
                            Camera.Parameters.FLASH_MODE_TORCH)
            ) {
                when (cameraMode) {
                    CameraMode.TAKE_PHOTO -> parameters.flashMode = Camera.Parameters.FLASH_MODE_ON
                    CameraMode.RECORD_VIDEO -> parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                }

                try {
                    camera?.parameters = parameters
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * This needs both AUTO and TORCH support. In video mode the torch turns on only while light is
     * below 10. Otherwise the flash mode is left as it was, but the parameters are still written
     * back.
     */
    private fun applyAutoFlash() {
        val parameters = camera?.parameters ?: return
        if (parameters.supportedFlashModes == null || parameters.supportedFlashModes.contains(
                        Camera.Parameters.FLASH_MODE_AUTO)
        ) {
            if (parameters.supportedFlashModes == null || parameters.supportedFlashModes.contains(
                            Camera.Parameters.FLASH_MODE_TORCH)
            ) {
                when (cameraMode) {
                    CameraMode.TAKE_PHOTO -> parameters.flashMode = Camera.Parameters.FLASH_MODE_AUTO
                    CameraMode.RECORD_VIDEO -> {
                        if (light < 10f) {
                            parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                        }
                    }
                }
                try {
                    camera?.parameters = parameters
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Called from the flashState and cameraMode setters, from startRecord and from takePhoto, so
     * it acts on the camera open at that moment.
     */
    override fun applyFlashState(flashState: FlashState) {
        when (flashState) {
            FlashState.AUTO -> applyAutoFlash()
            FlashState.OPEN -> enableFlash()
            FlashState.CLOSE -> disableFlash()
        }
    }

    override fun destroy() {

    }
}
