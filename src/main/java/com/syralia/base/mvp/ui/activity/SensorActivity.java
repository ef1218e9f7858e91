/*
 * Turns the screen off while the proximity sensor reads zero. onResume registers for proximity
 * events and creates a proximity-screen-off wake lock once. onSensorChanged acquires the lock and
 * calls onCovered when a covered reading arrives and canScreenOff allows it, and otherwise it
 * calls onUncovered, which releases the lock and calls onScreenOn. The covered and wakeLockHeld
 * flags carry state between these callbacks and onPause.
 */
package com.syralia.base.mvp.ui.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.util.Log;

import com.syralia.comp.base.g.a.a.MvpContract;

/**
 * 贴到耳侧后熄屏封装
 * 需要使用需要继承该Activity
 * onCovered和onScreenOn中需要处理熄屏和亮屏时应该展示的内容
 */
public abstract class SensorActivity<P extends MvpContract.BasePresenter2> extends BaseActivity<P> implements
        SensorEventListener
{

    private SensorManager sensorManager;
    private Sensor lightSensor;
    private PowerManager powerManager;
    public boolean covered;
    private PowerManager.WakeLock wakeLock;
    private boolean wakeLockHeld = false;

    protected void registerSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);

        // With no proximity sensor present, no wake lock is created, so later covered readings
        // return before any screen-off.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (lightSensor == null) {
            return;
        }
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            // Not reference counted, so one release frees the lock however often acquire ran.
            wakeLock.setReferenceCounted(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSensorDisabled()) {
            return;
        }

        registerSensor();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        onSensorStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isSensorDisabled()) {
            return;
        }

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        // With the default shouldReleaseOnPause of true, this returns while wakeLockHeld is set
        // and skips both the release and onSensorStop. In every other case the lock is released if
        // held and onSensorStop runs.
        if (shouldReleaseOnPause() && (!shouldReleaseOnPause() || wakeLockHeld)) {
            return;
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        onSensorStop();
    }

    @Override
    public void onBackPressed() {
        // Uncovers first, so a held lock is released and onScreenOn runs before the activity goes
        // back.
        onUncovered();
        super.onBackPressed();
    }

    public abstract void onSensorStop();

    public abstract void onCovered();

    protected void onUncovered() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLockHeld = false;
        }
        Log.v(TAG, "onNotCovered: ");
        onScreenOn();
    }

    public abstract void onScreenOn();


    public abstract boolean canScreenOff();

    public boolean isSensorDisabled() {
        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        }

        float distance = event.values[0];
        // Only an exact 0.0 reading counts as covered, and any other distance counts as uncovered.
        boolean cover = distance == 0.0F;

        // Repeated readings in the same state are ignored, so the callbacks fire only on a change.
        if (covered == cover) {
            return;
        }
        covered = cover;
        // covered is already updated at this point. A covered reading with canScreenOff false
        // therefore takes the else branch and calls onUncovered.
        if (cover && canScreenOff()) {
            if (wakeLock == null) {
                return;
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
                wakeLockHeld = true;
                Log.v(TAG, "onCovered: ");
                onCovered();
            }
        } else {
            onUncovered();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public boolean shouldReleaseOnPause() {
        return true;
    }


}
