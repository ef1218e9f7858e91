/*
 * Detects the soft keyboard by watching the height of the Activity's android.R.id.content view.
 * Each global layout pass compares the current height with the last one, and any change is
 * reported through KeyboardListener as shown or hidden with a height. The constructor looks up the
 * view and registers this object on its ViewTreeObserver. unregisterLayoutListener detaches it
 * again.
 */
package com.syralia.message.callback;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.syralia.lib.base.util.LogUtils;

/**
 * 监听键盘高低的回调
 * OnGlobalLayoutListener 监听视图树的变化
 */
public class SoftKeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    private View contentView;

    /**
     * 记录上一次的中部view显示高度
     */
    private int lastHeight;
    /**
     * 记录该页面底部未被键盘覆盖时候，中部View的高度
     */
    private int fullHeight;

    /**
     * 下方是自定义的监听接口
     */
    public interface KeyboardListener {
        void onKeyboardChanged(boolean visible, int height);
    }

    private KeyboardListener listener;

    /**
     * 添加键盘变化监听接口
     */
    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 记得在设置回调的时候，依附的Activity或Fragment已经初始化完毕
     */
    public SoftKeyboardObserver(Activity contextObj) {
        // A null Activity leaves contentView null, so nothing is registered and onGlobalLayout is
        // never reached.
        if (contextObj == null) {
            LogUtils.logDebug("contextObj is null");
            return;
        }

        // 记得在设置回调的时候，依附的Activity或Fragment已经初始化完毕
        contentView = findContentView(contextObj);

        if (contentView != null)
            registerLayoutListener();
    }

    /**
     * 注册键盘监听/触控屏幕监听事件
     */
    private void registerLayoutListener() {
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
    }

    /**
     * 根据Activity或Fragment找到父视图
     */
    private View findContentView(Activity contextObj) {
        return contextObj.findViewById(android.R.id.content);
    }

    /**
     * 移除键盘监听
     */
    public void unregisterLayoutListener() {
        if (contentView != null) {
            // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); on older devices
            // the listener stays attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ViewTreeObserver observer = contentView.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * 中部view的高度发生变化时的方法回调
     */
    @Override
    public void onGlobalLayout() {

        int currHeight = contentView.getHeight();
        if (currHeight == 0) {
            LogUtils.logDebug("currHeight is 0");
            return;
        }

        boolean hasChange = false;
        // Zero heights return early, so lastHeight is 0 only before the first measured pass. That
        // pass fixes fullHeight for the observer's lifetime, and every later height is compared
        // against it.
        if (lastHeight == 0) {
            // 首次布局只记录高度，不回调
            lastHeight = currHeight;
            fullHeight = currHeight;

        } else {
            if (lastHeight != currHeight) {
                hasChange = true;
                lastHeight = currHeight;
            }
        }

        if (hasChange) {
            int keyboardHeight = 0;
            boolean hasShow = false;
            if (currHeight == fullHeight) {// 键盘隐藏
                hasShow = false;
                keyboardHeight = 0;
            } else {// 键盘显示
                hasShow = true;
                // Example: fullHeight 1920 and currHeight 1100 report a visible keyboard 820
                // pixels high; a listener set later misses earlier changes.
                keyboardHeight = fullHeight - currHeight;
            }

            if (listener != null) {
                listener.onKeyboardChanged(hasShow, keyboardHeight);
            }
        }
    }
}
