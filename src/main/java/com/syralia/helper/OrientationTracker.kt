/*
 * Derives device orientation from the accelerometer and magnetometer. While registered, the
 * listener caches the latest magnetic reading. Each accelerometer reading then recomputes a
 * rotation matrix, using that cached reading, and converts it into azimuth, pitch and roll in
 * degrees. register must be called to start receiving events and unregister to stop. With no
 * sensor service, both calls do nothing.
 */
package com.syralia.helper

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class OrientationTracker(val context: Context) {

    /**
     * This is null when the service is unavailable, and every later sensor call is guarded with ?.
     */
    private val sensorManager: SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val magneticSensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    private val accelerometerSensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    /**
     * Reusable 3x3 rotation matrix, in row-major order, filled by getRotationMatrix.
     */
    private val R = FloatArray(9)
    /**
     * Azimuth, pitch and roll in radians, written by getOrientation.
     */
    private val orientation = FloatArray(3)
    private var accelerometerValues = FloatArray(3)
    private var magneticValues = FloatArray(3)

    private val listener = object : SensorEventListener {

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

        }

        override fun onSensorChanged(event: SensorEvent?) {

            if (event == null) {
                return
            }

            if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                // Magnetic readings are only stored; a recompute happens on the next accelerometer
                // event.
                magneticValues = event.values
            }

            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values
                updateOrientation()
            }

        }
    }

    /**
     * 方向
     */
    fun updateOrientation() {
        // The inclination matrix is not requested, so null is passed.
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues)
        SensorManager.getOrientation(R, orientation)
        // Radians become degrees, so an azimuth of pi/2 gives 90.
        val azimuth = Math.toDegrees(orientation[0].toDouble())
        when {
            azimuth > 0 -> {

            }
            azimuth < 0 -> {

            }
            else -> {

            }
        }

        val pitch = Math.toDegrees(orientation[1].toDouble())
        val roll = Math.toDegrees(orientation[2].toDouble())
    }

    /**
     * 注销
     */
    fun unregister() {
        sensorManager?.unregisterListener(listener)
    }

    /**
     * 注册
     */
    fun register() {
        // The same listener serves both sensors; onSensorChanged tells them apart by sensor type.
        sensorManager?.registerListener(listener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL)
        sensorManager?.registerListener(listener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }
}
