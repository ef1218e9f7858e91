/*
 * Scrolls a container relative to an anchor view and a second view. It reads both views' on-screen
 * positions half a second after the call.
 */
package com.syralia.base.util;

import android.util.Log;
import android.view.View;

import com.syralia.comp.base.ui.DensityUtil;

/**
 * ViewUtil只写View相关的操作
 */
public class ViewUtil {
    private static final String TAG = "ViewUtil";

    /**
     * ScrollView 滚动到指定位子
     *
     * @param scrollView    滚动
     * @param anchorView    滚动的那个itemView
     */
    public static void scrollToAnchor(final View scrollView, final View dependentView, final View anchorView) {
        if (null == anchorView) {
            return;
        }
        // Positions are read 500 ms later, not at the call. Only anchorView is checked for null,
        // so scrollView and dependentView must be non-null.
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int anchorViewY = DensityUtil.getLocationY(anchorView);
                int dependentViewY = DensityUtil.getLocationY(dependentView);
                Log.d(TAG, "anchorViewY==>" + anchorViewY);
                Log.d(TAG, "dependentView==>" + dependentViewY);
                // Anchor at y 1200 with height 100, and dependentView at y 800, give dy = 1200 -
                // (800 - 100) = 500. If the anchor moves by the full amount, its top lands at 700,
                // one anchor height above dependentView's measured position.
                int dy = anchorViewY - (dependentViewY - anchorView.getHeight());
                scrollView.scrollBy(0, dy);
            }
        }, 500);
    }

}
