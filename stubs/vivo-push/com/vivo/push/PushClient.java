/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here. Push is supported on vivo
 * devices only; registration there answers a token made on this device (kept in its
 * SharedPreferences). No push message arrives by itself.
 */
package com.vivo.push;

import android.content.Context;
import android.os.Build;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
        initialized = true;
    }

    /** Answers 0 when push is on, another code when it cannot be. */
    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(isSupport() && initialized ? 0 : 1);
    }
}
