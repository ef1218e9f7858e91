/*
 * Static do-nothing methods, one per ClickGestureListener.ClickCallback event. Each takes the
 * callback and the view and ignores both; the class keeps no state.
 */
package com.syralia.base.util;

import android.view.View;

/**
 * Empty implementations of the {@link ClickGestureListener.ClickCallback} methods.
 */
public final class NoOpClickCallbacks {

    public static void noOpPress(ClickGestureListener.ClickCallback cb, View v) {
    }

    public static void noOpCancel(ClickGestureListener.ClickCallback cb, View v) {
    }

    public static void noOpClick(ClickGestureListener.ClickCallback cb, View v) {
    }

    public static void noOpLongClick(ClickGestureListener.ClickCallback cb, View v) {
    }
}
