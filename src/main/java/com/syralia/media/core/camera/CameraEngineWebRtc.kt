package com.syralia.media.core.camera

import com.syralia.media.video.interfaces.ICamera.CameraType

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.SystemClock
import com.syralia.ext.saveToCache
import com.syralia.ext.saveToFile
import com.syralia.media.core.bean.MediaData
import com.syralia.media.core.helper.ParamHelper
import com.syralia.media.core.manager.FileManager
import com.syralia.utils.BitmapUtils
import java.io.File

/**
 * 相机引擎：设备相机由 [CameraEngine1] 打开和控制（闪光灯、缩放、对焦），这里把预览帧（NV21）
 * 转成 Bitmap 交给 GPU 视图，拍照时保存当前帧；录像由 GPU 视图的 movie writer 完成。
 */
class CameraEngineWebRtc(
    context: Context,
    private val engine: CameraEngine = CameraEngine1(context, false)
) : CameraEngine by engine {

    interface ReadyListener {
        /**
         * Called on the first frame after the camera was (re)opened.
         */
        fun onReady()
    }

    private var readyListener: ReadyListener? = null
    private var onFrameAvailable: ((Bitmap, Int, Int) -> Unit)? = null
    private var outputWidth = 0
    private var outputHeight = 0
    private var frameWidth = 0
    private var frameHeight = 0
    private var frameCount = 0
    private var fps = 0
    private var fpsFrames = 0
    private var fpsStart = 0L
    private var ready = false

    @Volatile
    private var lastFrame: Bitmap? = null

    init {
        engine.frameCallback = { data, w, h -> onPreviewFrame(data, w, h) }
    }

    fun setReadyListener(listener: ReadyListener?) {
        readyListener = listener
    }

    override fun openCamera(cameraType: CameraType) {
        ready = false
        lastFrame = null
        engine.openCamera(cameraType)
    }

    override fun prepareCameraType(cameraType: CameraType) {
        openCamera(cameraType)
    }

    override fun switchCamera() {
        openCamera(if (cameraType == CameraType.FRONT) CameraType.BACK else CameraType.FRONT)
    }

    override fun setOnFrameAvailable(listener: ((bitmap: Bitmap, frameCount: Int, fps: Int) -> Unit)?) {
        onFrameAvailable = listener
    }

    /**
     * Frames are scaled to width x height (sensor order) before they are handed on; 0 keeps the
     * preview size.
     */
    override fun setOutputSize(width: Int, height: Int) {
        outputWidth = width
        outputHeight = height
    }

    private fun onPreviewFrame(data: ByteArray, width: Int, height: Int) {
        val frame = nv21ToBitmap(data, width, height) ?: return
        // The preview size is reported in portrait order, as the view shows it turned by 90.
        if (width != frameWidth || height != frameHeight) {
            frameWidth = width
            frameHeight = height
            sizeCallback?.invoke(height, width)
        }
        lastFrame = frame
        val now = SystemClock.elapsedRealtime()
        if (fpsStart == 0L || now - fpsStart >= 1000L) {
            fps = fpsFrames
            fpsFrames = 0
            fpsStart = now
        }
        fpsFrames++
        val output = if (outputWidth > 0 && outputHeight > 0 && (outputWidth != width || outputHeight != height)) {
            Bitmap.createScaledBitmap(frame, outputWidth, outputHeight, true)
        } else {
            frame
        }
        onFrameAvailable?.invoke(output, ++frameCount, fps)
        if (!ready) {
            ready = true
            readyListener?.onReady()
        }
    }

    /**
     * The last preview frame is turned upright for the display rotation (front frames mirrored
     * first) and written to [saveFile] as PNG; the logo is scaled to the photo and kept beside
     * it. Without a frame, or when the write fails, error 4 is reported.
     */
    override fun takePhoto(saveFile: File, logo: Bitmap?, scale: Boolean, callback: ((MediaData) -> Unit)?, block: (MediaData) -> Unit) {
        val frame = lastFrame
        if (frame == null) {
            errorCallback?.onError(4)
            return
        }
        val isFront = cameraType == CameraType.FRONT
        val matrix = Matrix()
        if (isFront) {
            matrix.postScale(-1.0f, 1.0f)
        }
        val rotation = when (sensorRotation) {
            0 -> 90
            1 -> if (isFront) 180 else 0
            2 -> 270
            3 -> if (isFront) 0 else 180
            else -> 0
        }
        matrix.postRotate(rotation.toFloat())
        val photo = Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, matrix, true)
        val logoBitmap = BitmapUtils.scaleKeepAspect(logo, photo.width, photo.height)
        val logoPath = logoBitmap?.let {
            FileManager.buildPictureFilePathByFormat(format = Bitmap.CompressFormat.PNG, prefix = CameraView.TAKE_PHOTO_SVGA_PREFIX)
                .also { path -> it.saveToCache(path = path, format = Bitmap.CompressFormat.PNG) }
        }
        if (saveFile.exists()) {
            saveFile.delete()
        }
        val saved = photo.saveToFile(file = saveFile, format = Bitmap.CompressFormat.PNG)
        ParamHelper.removeByFlag(CameraView.PARAM_FLAG_KEY)
        logoPath?.let { ParamHelper.put(key = it, value = logoBitmap, flag = CameraView.PARAM_FLAG_KEY) }
        ParamHelper.put(key = saveFile.absolutePath, value = photo, flag = CameraView.PARAM_FLAG_KEY)
        if (saved) {
            block(MediaData(photoFilePath = saveFile.absolutePath, bitmapFilePath = logoPath))
        } else {
            errorCallback?.onError(4)
        }
    }

    override fun destroy() {
        engine.destroy()
        lastFrame = null
        onFrameAvailable = null
        readyListener = null
    }

    /**
     * NV21 (Y plane, then interleaved V/U at half resolution) to ARGB.
     */
    private fun nv21ToBitmap(data: ByteArray, width: Int, height: Int): Bitmap? {
        val frameSize = width * height
        if (width <= 0 || height <= 0 || data.size < frameSize * 3 / 2) {
            return null
        }
        val argb = IntArray(frameSize)
        for (j in 0 until height) {
            val uvRow = frameSize + (j shr 1) * width
            for (i in 0 until width) {
                val y = 1192 * maxOf((data[j * width + i].toInt() and 0xff) - 16, 0)
                val uv = uvRow + (i and 1.inv())
                val v = (data[uv].toInt() and 0xff) - 128
                val u = (data[uv + 1].toInt() and 0xff) - 128
                val r = (y + 1634 * v).coerceIn(0, 262143)
                val g = (y - 833 * v - 400 * u).coerceIn(0, 262143)
                val b = (y + 2066 * u).coerceIn(0, 262143)
                argb[j * width + i] = -0x1000000 or ((r shl 6) and 0xff0000) or ((g shr 2) and 0xff00) or ((b shr 10) and 0xff)
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
    }
}
