/*
 * Watches the global layouts of an activity's decor view and infers soft keyboard changes from the
 * height hidden below the visible window frame. Each layout compares that height with the last one
 * seen. A rise reports shown. A fall also reports shown, unless the new height equals the recorded
 * keyboard height, in which case it reports hidden. A listener must be set through setListener;
 * events that come before that are computed but not delivered.
 */
package com.syralia.base.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.syralia.lib.base.util.LogUtils;

/**
 * 监听虚拟键盘是否被隐藏或展示
 */
public class SoftKeyboardWatcher {
    /**
     * Hidden height from the last layout that changed it; it starts at 0, so the first nonzero
     * layout counts as a rise.
     */
    private int lastHeight = 0;
    private int keyboardHeight;
    /**
     * Passed to the listener as its initial flag. It starts true, becomes false on the first
     * layout where the range check passes, and nothing shown here sets it back.
     */
    private boolean isHidden = true;
    private boolean active = true;
    private SoftKeyboardListener listener;
    private int initialHeight;

    /**
     * Reads the hidden height once at construction and, unlike the other constructor, uses that
     * fixed value for the range check on every layout; testMode itself is not read.
     */
    public SoftKeyboardWatcher(FragmentActivity activity, boolean testMode) {
        initialHeight = getVisibleHeight(activity);

        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // Root height minus the frame bottom: for example, a root of 2400 and a bottom of 1600
            // give 800 hidden pixels.
            int rootInvisibleHeight = decorView.getRootView().getHeight() - rect.bottom;
            Log.d("jdoe", "rootInvisibleHeight=" + rootInvisibleHeight);
            if (initialHeight > 0 && initialHeight < 500) {
                keyboardHeight = rootInvisibleHeight;
                isHidden = false;
            } else {
                keyboardHeight = 0;
            }

            // Worked case: last 0 and new 800 set last to 800 and report shown(800).
            if (lastHeight != rootInvisibleHeight && lastHeight < rootInvisibleHeight) {
                lastHeight = rootInvisibleHeight;
                if (listener != null) {
                    listener.onKeyboardShown(lastHeight, isHidden);
                }
            } else if (lastHeight != rootInvisibleHeight && lastHeight > rootInvisibleHeight) {
                // Worked case from last 800: new 0 with keyboardHeight 0 reports hidden(800), and
                // new 300 with keyboardHeight 300 also reports hidden(800). A new height that
                // differs from keyboardHeight, such as 600 with keyboardHeight 0, reports
                // shown(600).
                if (rootInvisibleHeight != keyboardHeight) {
                    if (listener != null) {
                        listener.onKeyboardShown(rootInvisibleHeight, isHidden);
                    }
                } else {
                    if (listener != null) {
                        listener.onKeyboardHidden(lastHeight, isHidden);
                    }
                }

                // Updated only after the callback, so a hidden event carries the height the
                // keyboard had before it closed.
                lastHeight = rootInvisibleHeight;
            }
        });

    }

    public SoftKeyboardWatcher(FragmentActivity activity) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int rootInvisibleHeight = decorView.getRootView().getHeight() - rect.bottom;
            Log.d("jdoe", "rootInvisibleHeight=" + rootInvisibleHeight);
            // 不可视区域高度在 0 到 500 之间时视为键盘显示
            if (rootInvisibleHeight > 0 && rootInvisibleHeight < 500) {
                keyboardHeight = rootInvisibleHeight;
                isHidden = false;
            } else {
                keyboardHeight = 0;
            }

            if (lastHeight != rootInvisibleHeight && lastHeight < rootInvisibleHeight) {
                lastHeight = rootInvisibleHeight;
                if (listener != null) {
                    listener.onKeyboardShown(lastHeight, isHidden);
                }
            } else if (lastHeight != rootInvisibleHeight && lastHeight > rootInvisibleHeight) {
                if (rootInvisibleHeight != keyboardHeight) {
                    if (listener != null) {
                        listener.onKeyboardShown(rootInvisibleHeight, isHidden);
                    }
                } else {
                    if (listener != null) {
                        listener.onKeyboardHidden(lastHeight, isHidden);
                    }
                }

                lastHeight = rootInvisibleHeight;
            }
        });
    }

    /**
     * Returns the hidden height at call time, measured the same way as in the layout listeners.
     */
    private int getVisibleHeight(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int rootInvisibleHeight = decorView.getRootView().getHeight() - rect.bottom;
        LogUtils.logDebug("visible height=" + rootInvisibleHeight);
        return rootInvisibleHeight;
    }

    public void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }
}
