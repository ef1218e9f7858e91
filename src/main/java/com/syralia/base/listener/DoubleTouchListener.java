/*
 * Counts ACTION_DOWN events and restarts a 400 ms RxJava timer on each one. The second down calls
 * onDoubleTap at once. When the timer fires on the main thread with exactly one down counted, it
 * calls onSingleTap, and in every case it then resets the count.
 */
package com.syralia.base.listener;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 双击事件处理：400ms内按下两次为双击，只按下一次为单击
 */

public abstract class DoubleTouchListener implements View.OnTouchListener{

    private static final String TAG = "OnDoubleTouchListener";

    //点击的次数
    private int tapCount;

    private Disposable disposable;

    @Override
    public boolean onTouch(final View view,final MotionEvent motionEvent) {

        //手指按下
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            // Example: downs at 0 ms and 250 ms make the count 2 and fire a double tap; the timer
            // restarted at 250 fires at 650, skips the single tap and clears the count.
            tapCount++;
            //判断点击的次数
            if (tapCount == 2) {
                //双击
                Log.d(TAG, "双击: ");
                onDoubleTap(view, motionEvent);
            }
            cancelTimer();
            disposable =  Observable.timer(400, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            //单击
                            if (tapCount == 1){
                                Log.d(TAG, "单击: ");
                                onSingleTap(view,motionEvent);
                            }
                            Log.d(TAG, "点击次数清零: ");
                            tapCount = 0;
                        }
                    });
        }


        // Returning false leaves the event to the view's own handling.
        return false;
    }

    public void cancelTimer(){
        if (disposable!=null){
            // Disposing also drops the pending reset, so tapCount keeps its value until a later
            // timer fires.
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 双击监听
     */
    public abstract void onDoubleTap(View v, MotionEvent event);

    /**
     * 单击监听
     */
    public abstract void onSingleTap(View v, MotionEvent event);
}
