package com.syralia.media.core.camera

/**
 * 根据摄像头传感器方向与设备方向计算录像的方向提示（角度）
 */
class OrientationHelper {

    var sensorOrientation: Int = 0

    private var deviceOrientation: Int = 0

    /**
     * Device orientation in degrees (0, 90, 180, 270).
     */
    fun setDeviceOrientation(orientation: Int) {
        deviceOrientation = orientation
    }

    /**
     * The sensor orientation turned by the device orientation: back camera with sensor 90 held
     * upright gives 90, turned to 90 degrees gives 180.
     */
    val displayOrientation: Int
        get() = (sensorOrientation + deviceOrientation) % 360
}
