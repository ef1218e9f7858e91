package com.syralia.lib.base.util;

import android.os.SystemClock;

/**
 * Tells a click that follows the previous one too closely, so that it is ignored.
 */
public class ClickThrottle {
    private static final long DEFAULT_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isRapidClick() {
        return isRapidClick(DEFAULT_INTERVAL);
    }

    public static synchronized boolean isRapidClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
