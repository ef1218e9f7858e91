/*
 * Detects two ACTION_DOWN events within 500 ms and calls onDoubleTouch. The first down stores its
 * time and starts a countdown that clears it after about 500 ms. A later down compares the two
 * times, then clears the state and cancels the countdown. A lone touch fires nothing.
 */
package com.syralia.base.view;

import android.view.MotionEvent;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Deprecated
public abstract class DoubleTouchListener implements View.OnTouchListener {

    private long firstTouchTime = 0, secondTouchTime;

    private Disposable timerDisposable;

    private void startCountdown() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }

        timerDisposable = Observable.interval(0, 1, TimeUnit.MILLISECONDS)
                .take(501)
                .map(l -> 500 - l)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    if (l == 0) {
                        // l is 0 here, so the window simply expires without a callback.
                        firstTouchTime = l;
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (firstTouchTime == 0) {
                firstTouchTime = System.currentTimeMillis();
                startCountdown();
            } else {
                secondTouchTime = System.currentTimeMillis();
                if (secondTouchTime - firstTouchTime < 500) {
                    onDoubleTouch(v);
                }
                firstTouchTime = 0;
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                    timerDisposable = null;
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }

    public abstract void onDoubleTouch(View v);
}
