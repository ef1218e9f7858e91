/*
 * Stand-in for Stetho (com.facebook.stetho.Stetho), not served here. Stetho is a debug bridge to
 * the desktop Chrome inspector; there is none here, so initializing it does nothing.
 */
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
        // no inspector to serve
    }
}
