/*
 * Detects shakes from the accelerometer. start registers this listener, and each reading at least
 * 50 ms after the last counted one yields a speed score. Three scores of 6000 or more, each within
 * about a second of the previous, call onShake and reset the count. stop unregisters the listener
 * and needs start to have run first.
 */
package com.syralia.base.storage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ShakeDetector implements SensorEventListener {
    private static final int SHAKE_THRESHOLD = 6000;
    private static final int MIN_INTERVAL_MS = 50;
    private static final int SHAKE_COUNT = 3;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeListener listener;
    private Context context;

    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private int shakeCount = 0;

    private Disposable resetTimer;

    public interface ShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        this.context = context;
    }

    private void startResetTimer() {
        if (resetTimer != null) {
            resetTimer.dispose();
            resetTimer = null;
        }

        // Emits ticks 0 to 1000 one millisecond apart and shifts them to -1000..0, so only the
        // final tick, about 1 s after start, clears shakeCount. Every strong reading disposes and
        // restarts the timer, so the count clears only after a second without one.
        resetTimer = Observable.interval(0, 1, TimeUnit.MILLISECONDS)
                .take(1001)
                .map(tick -> tick - 1000L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (tick == 0) {
                        shakeCount = 0;
                    }
                });
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastUpdateTime;

        // Readings closer than 50 ms to the last counted one are dropped without updating the
        // stored axes.
        if (elapsed < MIN_INTERVAL_MS) {
            return;
        }
        lastUpdateTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        // The score is the change in acceleration per millisecond times 10000. For example, a
        // change of magnitude 30 over 50 ms gives 30 / 50 × 10000 = 6000, which just reaches the
        // threshold.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / elapsed * 10000;

        lastX = x;
        lastY = y;
        lastZ = z;

        // With no listener set, nothing is counted.
        if (speed >= SHAKE_THRESHOLD && listener != null) {
            startResetTimer();
            shakeCount++;
            if (shakeCount >= SHAKE_COUNT) {
                listener.onShake();
                shakeCount = 0;

                if (resetTimer != null) {
                    resetTimer.dispose();
                    resetTimer = null;
                }
            }
        }
    }
}
