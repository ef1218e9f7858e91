package com.syralia.webrtc.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Posts call work that touches views (the video renderers) to the main thread, and checks that a
 * signal belongs to the current call.
 */
public final class CallThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CallThreadUtil() {
    }

    public static void execute(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Two call ids name the same call when both are set and equal.
     */
    public static boolean isSameCall(String callId, String otherCallId) {
        return !TextUtils.isEmpty(callId) && callId.equals(otherCallId);
    }
}
