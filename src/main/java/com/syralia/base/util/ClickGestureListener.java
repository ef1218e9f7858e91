/*
 * Turns the raw touch events of one view into press, click, long-click and cancel callbacks.
 * attach installs a new instance as the view's touch listener, and setCallback supplies the
 * receiver; until it is set, events are still consumed but nothing is reported. ACTION_DOWN stamps
 * downTime and posts a LongPressTask for 500 ms later. ACTION_UP removes that task and uses the
 * elapsed time to choose between nothing, press only, or press plus click. The posted task reads
 * the same downTime/upTime fields to decide whether the finger is still down.
 */
package com.syralia.base.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 监听按下、单击、连点、长按、取消等事件
 */
public class ClickGestureListener implements View.OnTouchListener {

    public interface ClickCallback {
        void onPress(View view);

        void onCancel(View view);

        void onClick(View view);

        void onLongClick(View view);
    }


    /**
     * 最大双击间隔时间
     */
    private static final int DEBOUNCE_MS = 150;

    /**
     * 最小按压时间
     */
    private static final int MIN_PRESS_MS = 10;

    /**
     * 开始有效时间
     */
    private long downTime;

    /**
     * 结束有效时间
     */
    private long upTime;

    /**
     * 上次点击时间
     */
    private long lastClickTime;

    private static final int LONG_PRESS_TIMEOUT_MS = 500;

    private View view;

    private ClickCallback listener;

    /**
     * The runnable posted at ACTION_DOWN and held until ACTION_UP or ACTION_CANCEL removes it;
     * null when nothing is pending.
     */
    private LongPressTask longPressTask;

    private ClickGestureListener(View view) {
        this.view = view;
        // Replaces any touch listener already set on the view, so only this instance sees its
        // events.
        view.setOnTouchListener(this);
    }

    synchronized public static ClickGestureListener attach(View view) {
        return new ClickGestureListener(view);
    }

    public void setCallback(ClickCallback callback) {
        this.listener = callback;
    }

    private void cancelLongPress() {
        if (longPressTask != null) {
            // Removing the posted runnable is what stops onLongClick from firing after the finger
            // has lifted or the gesture was cancelled.
            view.removeCallbacks(longPressTask);
            longPressTask = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // The view field follows the view that delivered the event, so callbacks and
        // removeCallbacks act on that view.
        view = v;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting upTime to 0 marks the gesture as in progress; LongPressTask fires only
                // while upTime is still 0.
                upTime = 0;
                downTime = System.currentTimeMillis();

                longPressTask = new LongPressTask();
                view.postDelayed(longPressTask, LONG_PRESS_TIMEOUT_MS);
                break;

            case MotionEvent.ACTION_UP:

                upTime = System.currentTimeMillis();
                cancelLongPress();

                //很大可能是移动
                if (upTime - downTime < MIN_PRESS_MS) {
                    // Example: down at 1000 and up at 1005 gives 5 ms, below MIN_PRESS_MS, so no
                    // callback of any kind is delivered.
                    break;
                }

                //代表按着，而不是点击
                if (listener != null) {
                    listener.onPress(view);
                }

                //连点，直接忽略后面的事件
                if (upTime - lastClickTime < DEBOUNCE_MS) {
                    // Example: last click recorded at 2000 and this up at 2100 gives 100 ms, under
                    // DEBOUNCE_MS. onPress has already fired, onClick is skipped, and
                    // lastClickTime stays 2000.
                    return true;
                }
                lastClickTime = upTime;


                //单击，在长按时间范围内
                if (upTime - downTime < LONG_PRESS_TIMEOUT_MS) {
                    // An up that comes 500 ms or more after down gets no onClick, because the
                    // long-press task has already had its chance to run.
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                cancelLongPress();
                downTime = 0;
                upTime = 0;
                if (listener != null) {
                    listener.onCancel(view);
                }
                break;
        }

        // Returning true consumes every event, so the view's own touch handling never receives
        // them.
        return true;
    }

    /**
     * Runs on the UI thread through View.postDelayed, the same thread that delivers touch events,
     * so it sees the timestamps onTouch last wrote.
     */
    private class LongPressTask implements Runnable {
        @Override
        public void run() {
            //长按, 没有up事件发生，而且在down里面存在时间
            if (upTime == 0 && downTime != 0) {
                if (listener != null) {
                    listener.onLongClick(view);
                }
            }
        }
    }

}
