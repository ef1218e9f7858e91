/*
 * Tells single clicks from double clicks. The first click stores its time and view and starts a
 * countdown of about 500 ms. A second click before then calls onDoubleClick and cancels the
 * countdown; otherwise the countdown's end calls onSingleClick with the first view.
 */
package com.syralia.base.view;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Deprecated
public abstract class DoubleClickListener implements View.OnClickListener {

    private long firstClickTime = 0, secondClickTime;

    private Disposable timerDisposable;

    private View firstClickView;

    private void startCountdown() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }

        // Emits 500 down to 0 at 1 ms steps on the main thread, and only the final 0 does
        // anything.
        timerDisposable = Observable.interval(0, 1, TimeUnit.MILLISECONDS)
                .take(501)
                .map(l -> 500 - l)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    if (l == 0) {
                        // l is 0 here, so this clears the pending first click before reporting it.
                        firstClickTime = l;
                        onSingleClick(firstClickView);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (firstClickTime == 0) {
            firstClickTime = System.currentTimeMillis();
            firstClickView = v;
            startCountdown();
        } else {
            secondClickTime = System.currentTimeMillis();
            if (secondClickTime - firstClickTime < 500) {
                onDoubleClick(v);
            }
            firstClickTime = 0;
            if (timerDisposable != null) {
                timerDisposable.dispose();
                timerDisposable = null;
            }
        }
    }

    /** A click that no second click followed within 500 ms. */
    public void onSingleClick(View v) {
    }

    public abstract void onDoubleClick(View v);
}
