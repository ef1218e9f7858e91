/*
 * Hosts its children in a separate overlay window added through WindowManager, and lets the user
 * drag that window by its content. The constructors build one LayoutParams object that every later
 * call edits in place. addToWindow and removeFromWindow attach and detach the window,
 * setWindowLayoutParam stores a new size and position that updateLayout then applies, and the
 * touch handlers move it. A drag starts in onInterceptTouchEvent, which records where the finger
 * went down and takes over the gesture once it passes the touch slop; onTouchEvent then moves the
 * window on each move.
 */
package com.syralia.media.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.common.view.util.window.WindowHelper;

@SuppressLint("ViewConstructor")
public class FloatView extends FrameLayout {

    private WindowManager windowManager;
    /**
     * The single parameter set for this view's window; x and y are pixel offsets from the top-left
     * corner set by the START|TOP gravity.
     */
    private WindowManager.LayoutParams layoutParams;

    //view的宽高，不设置时，默认使用包裹内容。
    private int width;
    private int height;

    //移动偏移量
    private int touchOffsetX;
    /**
     * Before the first press these hold the initial window position; from each ACTION_DOWN on they
     * hold the finger's offset inside the window, which onTouchEvent subtracts from the raw
     * position.
     */
    private int touchOffsetY;

    //触摸按下的坐标
    private int downRawX;
    private int downRawY;

    public FloatView(@NonNull Context context, int touchOffsetX, int touchOffsetY) {
        this(context, 0, 0, touchOffsetX, touchOffsetY);
    }

    public FloatView(@NonNull Context context, int width, int height, int touchOffsetX, int touchOffsetY) {
        super(context);
        this.width = width;
        this.height = height;
        this.touchOffsetX = touchOffsetX;
        this.touchOffsetY = touchOffsetY;
        init();
    }

    private void init() {
        initLayoutParams();
    }

    private void initLayoutParams() {
        windowManager = WindowHelper.getWindowManager(getContext().getApplicationContext());
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0的悬浮窗类型
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //悬浮窗类型
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so the overlay takes no key input and key focus stays with the window
        // behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 左边为X轴原点（在屏幕左边），顶部为Y轴原点（在屏幕顶部）
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Zero means not set; any other value, including the negative MATCH_PARENT constant,
        // replaces WRAP_CONTENT.
        if (width != 0) {
            layoutParams.width = width;
        }
        if (height != 0) {
            layoutParams.height = height;
        }
        layoutParams.x = touchOffsetX;
        layoutParams.y = touchOffsetY;
    }


    /**
     * 将view添加到悬浮窗中
     *
     * @return true 添加成功，false 添加失败。
     */
    public boolean addToWindow() {
        if (windowManager != null) {
            // From KitKat on, isAttachedToWindow stops a second add, and a call on a view already
            // shown returns false; an exception from addView is not caught on this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isAttachedToWindow()) {
                    windowManager.addView(this, layoutParams);
                    return true;
                }
            } else {
                // Before KitKat, an existing parent is taken to mean already added, which still
                // counts as success; any exception from addView returns false.
                try {
                    if (getParent() == null) {
                        windowManager.addView(this, layoutParams);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 将view从悬浮窗中移除
     *
     * @return true 移除成功，false 移除失败。
     */
    public boolean removeFromWindow() {
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isAttachedToWindow()) {
                    windowManager.removeViewImmediate(this);
                    return true;
                }
            } else {
                try {
                    if (getParent() != null) {
                        windowManager.removeViewImmediate(this);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 更新view的布局，一般在setWindowLayoutParam()之后执行
     */
    public void updateLayout() {
        // The view must already be added to the window manager for updateViewLayout to accept it.
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录点击坐标
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                // Offsets are the finger position inside the view, with the status bar height
                // added to Y. Example: a touch at (20, 30) with a 60 px status bar gives offsets
                // 20 and 90.
                touchOffsetX = (int) ev.getX();
                touchOffsetY = (int) (ev.getY() + WindowHelper.getStatusBarHeight(getContext()));
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = Math.abs(ev.getRawX() - downRawX);
                float distanceY = Math.abs(ev.getRawY() - downRawY);
                // Taking the gesture only after the finger moves past the touch slop on either
                // axis lets taps still reach child views, while a drag is sent on to onTouchEvent.
                if (distanceX > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || distanceY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Keeps the grabbed point under the finger: with offsets 20 and 90, a move to raw
                // (300, 500) puts the window at (280, 410).
                layoutParams.x = rawX - touchOffsetX;
                layoutParams.y = rawY - touchOffsetY;
                windowManager.updateViewLayout(this, layoutParams);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置window布局参数，需要执行updateLayout()才能生效
     *
     * @param width   宽
     * @param height  高
     * @param offsetX 初始X轴坐标
     * @param offsetY 初始Y轴坐标。
     */
    public void setWindowLayoutParam(int width, int height, int offsetX, int offsetY) {
        // Only stored; nothing moves on screen until updateLayout runs.
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = offsetX;
        layoutParams.y = offsetY;
    }
}
