/*
 * A single shared instance hosts one view at a time in a floating window built from the
 * application context. show moves the view out of its current parent into the float view and adds
 * the window, and hide empties the float view and removes it. The attached flag makes repeated
 * show or hide calls do nothing. Size and position come from setLayoutParams or showAtTopRight,
 * and requestOverlayPermission asks through AndPermission and passes the result to the callback.
 */
package com.syralia.media.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.media.video.view.FloatView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

public class MediaManager {

    private static MediaManager instance;
    private FloatView floatView;
    private boolean attached;

    private MediaManager() {
        floatView = new FloatView(BaseApplication.getAppContext(), 0, 0);
    }

    public static MediaManager getInstance() {
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }
        return instance;
    }

    // 将view从原父容器移除
    private void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
        }
    }

    /**
     * Returns the hosted view, or null when nothing is shown.
     */
    public View getChildView() {
        if (floatView != null && floatView.getChildCount() > 0) {
            return floatView.getChildAt(0);
        }
        return null;
    }

    public void requestOverlayPermission(final Callback callback) {
        AndPermission.with(BaseApplication.getAppContext()).overlay().onGranted(new Action<Void>() {
            @Override
            public void onAction(Void data) {
                callback.onGranted();
            }
        }).onDenied(new Action<Void>() {
            @Override
            public void onAction(Void data) {
                callback.onDenied();
            }
        }).start();
    }

    public void setLayoutParams(int w, int h, int x, int y) {
        floatView.setWindowLayoutParam(w, h, x, y);
    }

    /**
     * Measures the view with unspecified specs to get its natural size, then pins it to the
     * top-right corner. For example, a 320 px wide view on a 1080 px screen is placed at x = 760,
     * y = 0. It does not add the view; show does that.
     */
    public void showAtTopRight(View view) {
        Context ctx = BaseApplication.getAppContext();
        int screenWidth = DensityUtil.getScreenWidth(ctx);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        floatView.setWindowLayoutParam(w, h, screenWidth - w, 0);
    }

    /**
     * A view can have only one parent, so it is detached first. While a view is attached, a new
     * one is ignored rather than swapped in.
     */
    public void show(View view) {
        if (attached) {
            return;
        }
        detachFromParent(view);
        floatView.addView(view);
        floatView.addToWindow();
        this.attached = true;
    }

    public void hide() {
        if (!attached) {
            return;
        }
        floatView.removeAllViews();
        floatView.removeFromWindow();
        this.attached = false;
    }

    /**
     * Only asks the float view to refresh its layout; the attached state and the hosted view stay
     * as they are.
     */
    public void release() {
        floatView.updateLayout();
    }

    public interface Callback {
        void onGranted();
        void onDenied();
    }
}
