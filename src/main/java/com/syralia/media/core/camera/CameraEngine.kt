package com.syralia.media.core.camera

import com.syralia.media.video.interfaces.ICamera.CameraType

import com.syralia.media.video.interfaces.ICamera.FlashState

import com.syralia.media.video.interfaces.ICamera.CameraMode

import android.graphics.Bitmap
import android.util.Size
import android.view.TextureView
import com.syralia.media.core.bean.MediaData
import java.io.File

/**
 * 相机引擎接口：[CameraView]、[CameraSensor] 与 [CameraGestureHandler] 通过它操作设备相机
 */
interface CameraEngine {
    var sensorRotation: Int
    var sizeCallback: ((Int, Int) -> Unit)?
    var errorCallback: CameraCallback?
    var light: Float
    var textureView: TextureView?
    var frameCallback: ((bitmap: ByteArray, w: Int, h: Int) -> Unit)?
    var flashState: FlashState
    var cameraMode: CameraMode
    var photoCallback: ((bitmap: Bitmap, orientation: Int, angle: Int) -> Unit)?
    var cameraType: CameraType
    var orientation: Int
    val size: Size
    val maxZoom: Float

    fun setTargetSize(width: Int, height: Int)
    fun openCamera(cameraType: CameraType)
    fun close()
    fun setPreviewSize(width: Int, height: Int)
    fun setExposure(value: Float)
    fun startRecord(path: String?): Boolean
    fun startPreview()
    fun switchCameraType(cameraType: CameraType)
    fun switchCamera()
    fun setZoom(value: Float)
    fun focusAt(x: Float, y: Float, previewWidth: Int, previewHeight: Int)
    fun stopRecord(): String?
    fun takePhoto(saveFile: File, logo: Bitmap?, scale: Boolean, callback: ((MediaData) -> Unit)?, block: (MediaData) -> Unit)
    fun applyFlashState(flashState: FlashState)
    fun destroy()

    /**
     * Display rotation index 0..3 (Surface.ROTATION_*) reported by the sensor.
     */
    fun setDisplayRotation(rotation: Int) {
        sensorRotation = rotation
    }

    fun prepareCameraType(cameraType: CameraType) {
        openCamera(cameraType)
    }

    fun setOnPreviewSizeChanged(listener: ((width: Int, height: Int) -> Unit)?) {
        sizeCallback = listener
    }

    /**
     * Engines that hand out preview frames as bitmaps override the three members below; the
     * others only deliver raw frames through [frameCallback].
     */
    fun setOnFrameAvailable(listener: ((bitmap: Bitmap, frameCount: Int, fps: Int) -> Unit)?) {}

    fun setOutputSize(width: Int, height: Int) {}

    fun setBuffing(value: Float) {}
}
