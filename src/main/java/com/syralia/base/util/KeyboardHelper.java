/*
 * Watches the decor view's visible window frame and reports large height changes as the keyboard
 * being shown or hidden. Each global layout compares the visible height with the last accepted
 * one. The first layout only records a baseline, and changes of 400 px or less are ignored without
 * moving the baseline.
 */
package com.syralia.base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int skipHeight);
    }

    private View contentView;
    /**
     * Last visible height accepted as a keyboard state; 0 means no layout has been seen yet.
     */
    int lastVisibleHeight;
    private KeyboardListener listener;

    public static void register(Activity activity, KeyboardListener listener) {
        register(activity, listener, true);
    }

    /**
     * With filterScreenSize true, screens 1280 px tall or less get no listener. The new helper is
     * not stored; the layout listener, which refers to it, keeps it reachable through the view
     * tree.
     */
    public static void register(Activity activity, KeyboardListener listener, boolean filterScreenSize) {
        if (activity.getResources().getDisplayMetrics().heightPixels <= 1280 && filterScreenSize) {
            return;
        }
        new KeyboardHelper(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public KeyboardHelper(Activity activity) {
        contentView = activity.getWindow().getDecorView();

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 调用此方法，将窗口可见大小赋值给rect。高度为window高度减去键盘高度
                contentView.getWindowVisibleDisplayFrame(rect);

                // 获取当前窗口可见内容高度
                int displayHeight = rect.height();

                // 第一次赋值
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = displayHeight;
                    return;
                }

                // 窗口可见区域未变化，直接返回
                if (lastVisibleHeight == displayHeight) {
                    return;
                }

                if (lastVisibleHeight - displayHeight > 400) {
                    // 键盘弹出
                    if (listener != null) {
                        // A shrink of more than 400 px is passed to onKeyboardShown: 2200 to 1400
                        // passes 800. A matching growth goes to onKeyboardHidden.
                        listener.onKeyboardShown(lastVisibleHeight - displayHeight);
                    }

                    lastVisibleHeight = displayHeight;
                    return;
                }

                if (displayHeight - lastVisibleHeight > 400) {
                    // 隐藏键盘
                    if (listener != null) {
                        listener.onKeyboardHidden(displayHeight - lastVisibleHeight);
                    }

                    lastVisibleHeight = displayHeight;
                    return;
                }
            }
        });
    }
}
