package com.syralia.webrtc.locks;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;

/**
 * The proximity wake lock of a call (the screen turns off near the ear); going back to idle
 * releases it.
 */
public class LockManager {
    private static final int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;

    private final PowerManager.WakeLock proximityLock;

    public LockManager(@NonNull Context context) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = null;
        if (powerManager != null) {
            try {
                lock = powerManager.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, "syralia:call_proximity");
                lock.setReferenceCounted(false);
            } catch (RuntimeException e) {
                lock = null;
            }
        }
        proximityLock = lock;
    }

    public synchronized void setState(@NonNull PhoneState state) {
        if (state == PhoneState.IDLE && proximityLock != null && proximityLock.isHeld()) {
            proximityLock.release();
        }
    }

    public enum PhoneState {
        IDLE
    }
}
