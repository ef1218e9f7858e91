/*
 * Drives a drag-to-dismiss gesture for a full-screen view and reports long presses. The host calls
 * setViews, then passes each MotionEvent to handleTouch. A mostly vertical drag moves and shrinks
 * contentView and dims parentView's background. On release the gesture closes the Activity given
 * as context, hands the close to SwipeCallback, or animates back through resetPosition. The offset
 * and drag fields are shared by handleTouch, the restore animation and slideOutAndFinish, and one
 * LongPressRunnable posted on parentView reports holds to OnHoldListener.
 */
package com.syralia.base.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.annotation.FloatRange;

import com.syralia.base.R;
import com.syralia.lib.base.util.LogUtils;

import java.lang.reflect.Method;

public class GestureHelper {
    private static final int DEFAULT_CLOSE_DISTANCE = 500;
    private static final long ANIM_DURATION = 100;
    private static final float DEFAULT_MIN_SCALE = 0.1f;
    /**
     * Id of the first pointer at ACTION_DOWN; a different id at index 0 during a move is read as a
     * new finger.
     */
    private int pointerId;
    /**
     * The press coordinates use -1 to mean no active press; an ACTION_MOVE while downRawY is -1 is
     * consumed without moving anything.
     */
    private float downY = -1;
    private float downX = -1;
    private float downRawY = -1;
    private float downRawX = -1;
    private int closeThreshold = DEFAULT_CLOSE_DISTANCE;
    private float minScale = DEFAULT_MIN_SCALE;
    private boolean dragging;

    /**
     * Current drag offset in raw pixels from the press point; positive Y is downward.
     */
    private float offsetY;
    private float offsetX;

    /**
     * Added to each new offset in ACTION_MOVE; the restore animation writes it and resetTouchState
     * sets it back to 0.
     */
    private float startOffsetX;
    private float startOffsetY;
    private View parentView;
    private View contentView;
    private ViewConfiguration viewConfig;
    /**
     * True only while the restore animation runs; its listeners check it so they act only during
     * that run.
     */
    private boolean isRestoring = false;
    private SwipeCallback swipeCallback;
    private Context context;
    private int statusBarHeight;
    private int screenHeight;
    private boolean closeEnabled = false;
    private boolean debug = false;
    private boolean touchTracking = false;
    private boolean longPressTriggered = false;
    /**
     * Starts true and is cleared 200 ms after construction, so handleTouch returns false for that
     * time.
     */
    private boolean ignoreTouch = true;
    private float touchStartRawY = -1;
    private float touchStartRawX = -1;
    private OnHoldListener holdListener;
    private LongPressRunnable longPressRunnable;

    /**
     * Animates offsetY back to 0 over ANIM_DURATION and keeps offsetX at the same ratio to
     * offsetY, so the view returns in a straight line: with Y 20 and X 10, X is 5 when Y reaches
     * 10. Nothing happens while a restore is already running or when offsetY is 0, and the second
     * check also keeps the ratio from dividing by zero.
     */
    private void resetPosition() {
        if (!isRestoring && offsetY != 0) {
            float percentX = offsetX / offsetY;
            ValueAnimator animator = ValueAnimator.ofFloat(offsetY, 0);
            animator.addUpdateListener(animation -> {
                if (isRestoring) {
                    float currentParam = (float) animation.getAnimatedValue();
                    offsetY = currentParam;
                    offsetX = percentX * currentParam;
                    startOffsetY = offsetY;
                    startOffsetX = offsetX;
                    applyTransform(offsetX, offsetY);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isRestoring = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isRestoring) {
                        // The full background alpha comes back only at the end, after handleTouch
                        // lowered it to 0x33 for the drag.
                        Drawable background = parentView.getBackground();
                        background.mutate().setAlpha(255);
                        offsetY = 0;
                        offsetX = 0;
                        isRestoring = false;
                        if (null != swipeCallback) {
                            swipeCallback.onSwipeReset();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(ANIM_DURATION).start();
        }
    }

    /**
     * Removes any pending long-press post and clears both flags, so a later onTouchUp sends no
     * hold callback.
     */
    private void cancelLongPress() {
        parentView.removeCallbacks(longPressRunnable);
        touchTracking = false;
        longPressTriggered = false;
    }

    /**
     * Scale is 1 - |offsetY| / height, floored at minScale, and the translation is pulled back to
     * make up for the shrink. With height 2000, closeThreshold 500 and offsetY 400: scale 0.8,
     * translationY 400 - (1500 * 0.2) / 2 = 250. handleTouch uses the same formula, so
     * the two paths place the view alike for the same offset. contentView must be laid out;
     * with height 0 and offsetY 0 the scale becomes NaN.
     */
    private void applyTransform(float offsetX, float offsetY) {
        //根据偏移量计算缩放比例
        float percent = 1 - Math.abs(offsetY / contentView.getHeight());
        if (percent < minScale) {
            percent = minScale;
        }
        //偏移量为正值，往下滑动，负值往上滑动
        if (offsetY > 0) {
            //下滑，根据偏移量设置translationY
            contentView.setTranslationY(offsetY - ((contentView.getHeight() - closeThreshold) * (1 - percent)) / 2);
        } else {
            //上滑，根据偏移量设置translationY
            contentView.setTranslationY(offsetY + ((contentView.getHeight() - closeThreshold) * (1 - percent)) / 2);
        }
        contentView.setTranslationX(offsetX);
        //缩放动画，逐渐缩小,已经小默认比例，则保持不变
        contentView.setScaleX(percent);
        contentView.setScaleY(percent);
    }

    /**
     * Reads the status bar height and the real screen height once; isInEdgeZone uses them.
     */
    public GestureHelper(Context context) {
        this.context = context;
        this.viewConfig = ViewConfiguration.get(context);
        statusBarHeight = getStatusBarHeight(context);
        screenHeight = getScreenHeight(context);
        //创建后200ms内忽略触摸事件
        Handler handler = new Handler();
        // Handler() binds to the calling thread's Looper, so the helper has to be created on a
        // thread that has one.
        handler.postDelayed(() -> ignoreTouch = false, 200);
    }

    public void setOnHoldListener(OnHoldListener holdListener) {
        this.holdListener = holdListener;
    }

    /**
     * Returns 0 when the platform dimen is not found.
     */
    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public interface SwipeCallback {
        boolean canSwipe();

        void onSwipeReset();

        void onSwipeStart();

        void onSwipeFinish(boolean isClose);

        void onSwipeProgress(float progress);

        boolean canHandleTouch();

        boolean shouldCancelLongPress(MotionEvent event);

        boolean isSwipeLocked();

        boolean isAtTop();
    }

    public interface OnHoldListener {
        void onHoldStateChanged(View holdView, boolean isPress);
    }

    public void setSwipeCallback(SwipeCallback swipeCallback) {
        this.swipeCallback = swipeCallback;
    }


    public void setViews(View parentView, View contentView) {
        this.parentView = parentView;
        this.contentView = contentView;
    }

    public void setCloseThreshold(int mCloseDis) {
        this.closeThreshold = mCloseDis;
    }

    public void setMinScale(@FloatRange(from = 0.1f, to = 1f) float minScale) {
        this.minScale = minScale;
    }

    public void setCloseEnabled(boolean closeEnable) {
        this.closeEnabled = closeEnable;
    }

    private void log(String msg) {
        if (debug) {
            Log.d(GestureHelper.class.getName(), msg);
        }
    }

    /**
     * True only when the device reports neither a permanent menu key nor a hardware back key.
     */
    public boolean hasNoHardwareKeys(Context mContext) {
        boolean hasMenuKey = ViewConfiguration.get(mContext).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * Reads the full display height through Display.getRealMetrics by reflection; any failure is
     * printed and leaves the result at 0.
     */
    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int screenHeight = 0;
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            screenHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    /**
     * Clears the drag flag, the press point and the carried offsets; the event argument is not
     * read.
     */
    private void resetTouchState(MotionEvent event) {
        dragging = false;
        downY = -1;
        downX = -1;
        downRawY = -1;
        downRawX = -1;
        startOffsetY = 0;
        startOffsetX = 0;
    }

    /**
     * True when the press began above the status bar height or within twice that height of the
     * screen bottom: with a 60 px bar on a 2400 px screen, below 60 or above 2280.
     */
    private boolean isInEdgeZone() {
        return downRawY < statusBarHeight || downRawY > screenHeight - statusBarHeight * 2;
    }

    /**
     * Returns true when the gesture took the event and false to let it go on. The checks run in a
     * fixed order: the start delay, then multi-touch, then the canHandleTouch hand-off, then the
     * action itself.
     */
    public boolean handleTouch(MotionEvent event) {
        if (ignoreTouch) {
            return false;
        }
        // 多点触控阻断
        if (event.getPointerCount() > 1) {
            // A second finger never starts a drag: a drag already under way keeps consuming, and
            // otherwise the press is dropped and the event passed on.
            if (dragging) {
                return true;
            }
            resetTouchState(event);
            cancelLongPress();
            return false;
        }

        // While the callback claims the touch, only long-press tracking runs and dragging is
        // cleared, so no swipe starts until canHandleTouch turns false.
        if (swipeCallback != null && swipeCallback.canHandleTouch()) {
            log("action dispatch--->");
            if (holdListener != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartRawX = event.getRawX();
                    touchStartRawY = event.getRawY();
                    touchTracking = true;
                    scheduleLongPress();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTouchUp();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveY = event.getRawY();
                    float moveX = event.getRawX();
                    float v = Math.abs(touchStartRawX - moveX);
                    float v1 = Math.abs(touchStartRawY - moveY);
                    // Straight-line distance from the press; 18 px across and 24 px down give
                    // exactly 30, which still keeps the long press.
                    double sum = Math.sqrt(Math.pow(v, 2) + Math.pow(v1, 2));
                    if (sum > 30) {
                        // 滑动距离超过30，说明不是单击，移除长按
                        cancelLongPress();
                    }
                    LogUtils.logDebug("按下的距离=" + sum);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cancelLongPress();
                }
            }
            dragging = false;
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            log("action down--->");
            // Reset comes first so offsets from an earlier drag do not leak into this one.
            resetTouchState(event);
            downY = event.getY();
            downX = event.getX();

            downRawY = event.getRawY();
            downRawX = event.getRawX();

            touchTracking = true;
            // The hold fires 800 ms later unless a long move, a callback request or the release
            // removes it first.
            scheduleLongPress();
            pointerId = event.getPointerId(0);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            log("action move--->" + dragging + "---" + downRawY + "---" + isInEdgeZone());
            if (downRawY == -1) {
                return true;
            }

            //回调是否离开长按范围 移除长按
            if (swipeCallback != null && swipeCallback.shouldCancelLongPress(event)) {
                cancelLongPress();
            }

            // With the swipe locked, an upward move cannot start a drag, and a downward move is
            // refused unless the callback reports the content at its top; a drag already started
            // may still move up.
            if (swipeCallback != null && swipeCallback.isSwipeLocked()) {
                boolean isMovingUp = isMovingUp(event);
                if ((!dragging && isMovingUp) || (!swipeCallback.isAtTop() && !isMovingUp)) {
                    return false;
                }
            }

            //pointId是按下事件的第一根手指的Id，如果在移动事件中检测到pointId和第一次的按下事件的值不一样，说明发生了第二个手指接触屏幕的事件
            if (pointerId != event.getPointerId(0)) {
                // 如果出现了两个手指操作，取消当前的移动。
                if (dragging) {
                    resetPosition();
                }
                // 如果出现了两个手指操作，重新标记按下坐标值
                resetTouchState(event);
                //当前事件被标记为消费状态，不再往下传递事件
                return true;
            }

            float moveY = event.getY();
            float moveX = event.getX();
            // A drag starts only when the vertical travel is over four touch slops and over 1.5
            // times the horizontal travel; with a 24 px slop and 50 px sideways it needs more than
            // 96 px down or up. Once dragging, every move passes.
            if (dragging || (Math.abs(moveY - downY) > viewConfig.getScaledTouchSlop() * 4
                    && Math.abs(moveY - downY) > Math.abs(moveX - downX) * 1.5)) {
                downY = moveY;
                downX = moveX;
                log("action move---> start close");
                cancelLongPress();

                float rawY = event.getRawY();
                float rawX = event.getRawX();
                if (!dragging) {
                    dragging = true;
                    if (null != swipeCallback) {
                        swipeCallback.onSwipeStart();
                    }
                }
                // Offsets come from raw screen coordinates, so translating contentView does not
                // feed back into them the way view-local coordinates would.
                offsetY = rawY - downRawY + startOffsetY;
                offsetX = rawX - downRawX + startOffsetX;
                //根据偏移量计算背景透明度，偏移量越大，越透明，下滑至childV.getHeight()时，完全透明
                float percent = 1 - Math.abs(offsetY / contentView.getHeight());

                // The value is clamped to 0..1 before onSwipeProgress and only then floored at
                // minScale for scaling; height 2000 with offsetY 600 reports 0.7 and scales to
                // 0.7.
                if (percent > 1) {
                    percent = 1f;
                } else if (percent < 0) {
                    percent = 0f;
                }
                Drawable background = parentView.getBackground();
                // Alpha is a fixed 0x33 for any drag distance; the restore animation sets it back
                // to 255.
                background.mutate().setAlpha(0x33);
                if (null != swipeCallback) {
                    swipeCallback.onSwipeProgress(percent);
                }
                if (percent < minScale) {
                    percent = minScale;
                }
                LogUtils.logDebug("percent=" + percent + "      childV.getHeight()=" + contentView.getHeight() + "     mCurrentTranslationY=" + offsetY);
                //偏移量为正值，往下滑动，负值往上滑动
                if (offsetY > 0) {
                    //下滑，根据偏移量设置translationY
                    contentView.setTranslationY(offsetY - ((contentView.getHeight() - closeThreshold) * (1 - percent)) / 2);
                } else {
                    //上滑，根据偏移量设置translationY
                    contentView.setTranslationY(offsetY + ((contentView.getHeight() - closeThreshold) * (1 - percent)) / 2);
                }
                contentView.setTranslationX(offsetX);
                //缩放动画，逐渐缩小,已经小于mMinScale，则保持不变
                contentView.setScaleX(percent);
                contentView.setScaleY(percent);
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.logDebug("有效区域");
            // Clearing downRawY makes any further moves inert until the next ACTION_DOWN.
            downRawY = -1;
            onTouchUp();
            //手指抬起,如果偏移量大于关闭时的偏移量,则直接关闭当前界面
            if (dragging) {
                // Only a downward offset can pass the threshold, so an upward drag of any length
                // springs back; with threshold 500, offsetY 620 closes and -620 resets.
                if (offsetY > closeThreshold) {
                    // With closeEnabled the closing is left to the callback through
                    // onSwipeFinish(true); otherwise the helper finishes the Activity itself, so
                    // context must be an Activity here.
                    if (closeEnabled) {
                        if (swipeCallback != null) {
                            swipeCallback.onSwipeFinish(true);
                        }
                    } else {
                        if (swipeCallback != null) {
                            swipeCallback.onSwipeFinish(false);
                        }
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.base_dchlib_anim_empty, R.anim.base_dchlib_anim_alpha_out_long_time);
                    }
                } else {
                    resetPosition();
                }
                //标记为非拖动
                dragging = false;
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled drag always springs back and never closes.
            cancelLongPress();
            downRawY = -1;
            if (dragging) {
                resetPosition();
                dragging = false;
                return true;
            }
        }
        return false;
    }


    /**
     * Posted on parentView by scheduleLongPress; if the press is still tracked when it runs, it
     * reports a hold and sets longPressTriggered.
     */
    private final class LongPressRunnable implements Runnable {

        @Override
        public void run() {
            if (touchTracking && holdListener != null) {
                holdListener.onHoldStateChanged(contentView, true);
                longPressTriggered = true;
            }
        }
    }

    /**
     * The post goes through parentView, so setViews must have run before the first ACTION_DOWN.
     */
    private void scheduleLongPress() {
        longPressTriggered = false;
        if (longPressRunnable == null) {
            longPressRunnable = new LongPressRunnable();
        }
        parentView.postDelayed(longPressRunnable, 800L);
    }

    /**
     * A move with no vertical change counts as not moving up.
     */
    private boolean isMovingUp(MotionEvent event) {
        float distance = event.getRawY() - downRawY;
        return !(distance >= 0);
    }

    /**
     * Sends onHoldStateChanged(false) and removes the pending post only when the hold has not
     * fired yet; after it fired, release sends nothing here.
     */
    private void onTouchUp() {
        if (!touchTracking) {
            return;
        }
        if (!longPressTriggered) {
            parentView.removeCallbacks(longPressRunnable);
            if (holdListener != null) {
                holdListener.onHoldStateChanged(contentView, false);
            }
        }
        touchTracking = false;
    }

    /**
     * Fades contentView out over ANIM_DURATION; setFillAfter keeps it transparent until the
     * Activity finishes.
     */
    public void finishWithFade() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(ANIM_DURATION);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (swipeCallback != null) {
                    swipeCallback.onSwipeFinish(false);
                }
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.base_dchlib_anim_empty, R.anim.base_dchlib_anim_alpha_out_long_time);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(alphaAnimation);
    }

    /**
     * Animates from the current offsetY to one full view height away, downward for positive
     * velocity and upward for zero or negative, keeping offsetX, then finishes the Activity; the
     * offset fields are not updated as it runs.
     */
    public void slideOutAndFinish(float velocityY) {
        int end;
        if (velocityY > 0) {
            // 向下飞出屏幕
            end = contentView.getHeight();
        } else {
            // 向上飞出屏幕
            end = -contentView.getHeight();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(offsetY, end);
        animator.addUpdateListener(animation -> {
            float currentParam1 = (float) animation.getAnimatedValue();
            applyTransform(offsetX, currentParam1);
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (swipeCallback != null) {
                    swipeCallback.onSwipeFinish(false);
                }
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.base_dchlib_anim_empty, R.anim.base_dchlib_anim_alpha_out_long_time);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }


}
