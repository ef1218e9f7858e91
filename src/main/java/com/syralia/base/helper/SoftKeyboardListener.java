/*
 * Callbacks for soft keyboard show and hide events, each with a height in pixels.
 */
package com.syralia.base.helper;

/**
 * 监听虚拟键盘是否被隐藏或展示
 */
public interface SoftKeyboardListener {
    void onKeyboardShown(int keyboardHeight, boolean initial);
    void onKeyboardHidden(int keyboardHeight, boolean initial);
}
