/*
 * Passes a click to onSafeClick only if at least 1000 ms have passed since the last accepted
 * click. lastClickTime is static, so all instances share one window.
 */
package com.syralia.base.listener;

import android.view.View;

/**
 * 节流点击监听器
 * 用于防止用户快速连续点击导致的重复操作
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    
    private static long lastClickTime = 0;
    private static final int MIN_INTERVAL_MS = 1000; // 最小点击间隔：1秒
    
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // For example, after a click accepted at 5000, a click at 5600 is dropped and one at 6000
        // passes.
        if (currentTime - lastClickTime < MIN_INTERVAL_MS) {
            return; // 忽略快速连续点击
        }
        lastClickTime = currentTime;
        
        onSafeClick(v);
    }
    
    /**
     * 安全的点击处理方法，子类需要实现此方法
     * @param v 被点击的View
     */
    public abstract void onSafeClick(View v);
}
