/*
 * Tracks device orientation and ambient light and pushes both into a CameraEngine. Construction
 * registers listeners at once: the TYPE_ORIENTATION sensor when sensorMode is non-zero and the
 * device has one, otherwise an OrientationEventListener. A light sensor, when present, is
 * registered in both cases through the same sensorListener. Each orientation reading is mapped to
 * an (orientation, cameraRotation) pair stored in fields, to a display rotation index chosen by
 * camera facing, and to the engine's orientation. Only the OrientationEventListener path invokes
 * rotationCallback, and that listener delivers nothing until enableOrientationListener is called.
 */
package com.syralia.media.core.camera

import com.syralia.media.video.interfaces.ICamera.CameraType

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.OrientationEventListener

/**
 * 相机传感器适配器
 * - [sensorMode] = 0（默认）：OrientationEventListener 模式
 * - [sensorMode] != 0：TYPE_ORIENTATION 方向传感器版本（设备无该传感器时回退到 OrientationEventListener）
 * - 同时监听光线传感器，并把亮度交给 [CameraEngine]
 */
class CameraSensor(
    context: Context,
    private val cameraController: CameraEngine?,
    private val sensorMode: Int = 0   // 0=默认(OrientationEventListener), 非0=方向传感器
) {
    private var sensorManager: SensorManager? = null
    /**
     * Declared before the init block so its null initializer runs first; initOrientationListener,
     * called from init, then stores the listener here.
     */
    private var orientationListener: OrientationEventListener? = null

    private var orientation: Int = 0
    private var cameraRotation: Int = 0

    fun getCameraRotation() = cameraRotation
    fun getOrientation() = orientation

    /**
     * Receives (orientation, cameraRotation) after each OrientationEventListener reading; the
     * TYPE_ORIENTATION path never calls it.
     */
    var rotationCallback: ((Int, Int) -> Unit)? = null
        private set

    // ── 传感器初始化 ──────────────────────────────────────────────────

    private fun registerSensors(context: Context) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val orientationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        when {
            sensorMode != 0 && orientationSensor != null ->
                sensorManager?.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL)
            else ->
                initOrientationListener(context)
        }
        // The light sensor is registered whichever orientation path was taken, and it feeds the
        // same sensorListener.
        sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
            ?.let { sensorManager?.registerListener(sensorListener, it, 5) }
    }

    /**
     * One listener serves both sensor types, so unregisterSensors stops light and TYPE_ORIENTATION
     * updates together.
     */
    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            when (event.sensor.type) {
                Sensor.TYPE_LIGHT          -> applyLightLevel(event.values[0])
                Sensor.TYPE_ORIENTATION    -> applySensorOrientation(event)
            }
        }
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    /**
     * Runs after sensorListener and orientationListener are initialized because property
     * initializers and init blocks execute in declaration order; placed above them, registration
     * would see a null listener or the stored listener would be reset to null.
     */
    init {
        registerSensors(context)
    }

    private fun applyLightLevel(lux: Float) { cameraController?.light = lux }

    /**
     * values[1] is pitch and values[2] is roll. Roll beyond ±55 degrees wins over pitch, and pitch
     * above 60 is checked only when roll is within range. Example: a roll of 70 gives orientation
     * 90, cameraRotation 180 and display rotation 1 for a back camera.
     */
    private fun applySensorOrientation(event: SensorEvent) {
        // 以方向传感器的 values[2]、values[1] 判断横竖屏与正反方向
        val value  = event.values
        val valueY = value[2]
        val valueX = value[1]
        // In every branch cameraRotation equals (orientation + 90) mod 360; for example, 270 gives
        // 0.
        when {
            valueY > 55 -> {
                // 横屏（根据摄像头位置翻转）
                orientation   = 90
                cameraRotation = 180
                if (cameraController?.cameraType == CameraType.BACK) {
                    cameraController?.setDisplayRotation(1)
                } else {
                    cameraController?.setDisplayRotation(3)
                }
            }
            valueY < -55 -> {
                // 反横屏
                orientation   = 270
                cameraRotation = 0
                if (cameraController?.cameraType == CameraType.BACK) {
                    cameraController?.setDisplayRotation(3)
                } else {
                    cameraController?.setDisplayRotation(1)
                }
            }
            valueX > 60 -> {
                // 反竖屏
                orientation   = 180
                cameraRotation = 270
                cameraController?.setDisplayRotation(2)
            }
            else -> {
                // 正竖屏
                orientation   = 0
                cameraRotation = 90
                cameraController?.setDisplayRotation(0)
            }
        }
        cameraController?.orientation = orientation
    }

    private fun initOrientationListener(context: Context) {
        orientationListener = object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(oriention: Int) {
                // Only four 19-degree windows map to a position, and unknown readings return
                // without any update. A reading such as 45 matches no branch, so the previous
                // orientation and cameraRotation are sent again, unchanged, to the engine and the
                // callback.
                when {
                    oriention == ORIENTATION_UNKNOWN -> return
                    oriention > 350 || oriention < 10 -> {
                        // 0度：正竖屏
                        orientation    = 0
                        cameraRotation = 90
                        cameraController?.setDisplayRotation(0)
                    }
                    oriention in 81..99 -> {
                        // 90度：正横屏
                        orientation    = 90
                        cameraRotation = 180
                        if (cameraController?.cameraType == CameraType.BACK)
                            cameraController?.setDisplayRotation(3)
                        else
                            cameraController?.setDisplayRotation(1)
                    }
                    oriention in 171..189 -> {
                        // 180度：反竖屏
                        orientation    = 180
                        cameraRotation = 270
                        cameraController?.setDisplayRotation(2)
                    }
                    oriention in 261..279 -> {
                        // 270度：反横屏
                        orientation    = 270
                        cameraRotation = 0
                        if (cameraController?.cameraType == CameraType.BACK)
                            cameraController?.setDisplayRotation(1)
                        else
                            cameraController?.setDisplayRotation(3)
                    }
                }
                cameraController?.orientation = orientation
                rotationCallback?.invoke(orientation, cameraRotation)
            }
        }
    }

    // ── 公共 API ─────────────────────────────────────────────────────

    fun unregisterSensors() {
        // Removes only the SensorManager registrations; the OrientationEventListener keeps running
        // until disableOrientationListener is called.
        sensorManager?.unregisterListener(sensorListener)
    }

    fun disableOrientationListener() { orientationListener?.disable() }

    /**
     * The listener is created disabled, so its readings start only after this call, and only on
     * devices where canDetectOrientation is true.
     */
    fun enableOrientationListener() {
        orientationListener?.apply {
            if (canDetectOrientation()) enable()
        }
    }

    /**
     * These overwrite the stored values until the next sensor reading replaces them.
     */
    fun setCameraRotation(rotation: Int)                          { cameraRotation = rotation }
    fun setOrientation(orientation: Int)                          { this.orientation = orientation }
    fun setRotationCallback(callback: ((Int, Int) -> Unit)?)      { rotationCallback = callback }
}
