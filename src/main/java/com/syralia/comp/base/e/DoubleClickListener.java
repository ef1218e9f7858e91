/*
 * Splits clicks into single and double clicks within a 200 ms window. Each click restarts an
 * RxJava timer, and a second click calls onDoubleClick at once. When the timer fires on the main
 * thread, onSingleClick runs only if exactly one click was counted, and the count then resets.
 */
package com.syralia.comp.base.e;

import android.util.Log;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Description:
 * 单击和双击事件的处理
 */


public abstract class DoubleClickListener implements View.OnClickListener {
    private int clickCount;

    private Disposable disposable;

    private static final String TAG = "OnDoubleClickListener";

    /**
     * Stops the pending timer, so neither the single click nor the count reset runs; clickCount is
     * left as it is.
     */
    public void cancelPendingClick() {
        if (this.disposable != null) {
            this.disposable.dispose();
            this.disposable = null;
        }
    }

    @Override
    public void onClick(View view) {
        ++this.clickCount;
        // Only the second click fires; a quick third click raises the count to 3 and does nothing.
        if (this.clickCount == 2) {
            Log.d(TAG, "双击: ");
            onDoubleClick(view);
        }
        // The timer restarts on every click, so the reset comes 200 ms after the last click.
        this.cancelPendingClick();
        this.disposable = Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (clickCount == 1) {
                    Log.d(TAG, "单击: ");
                    DoubleClickListener.this.onSingleClick(view);
                }
                Log.d(TAG, "点击次数清零: ");
                clickCount = 0;
            }

        });
    }

    public abstract void onDoubleClick(View v);

    public abstract void onSingleClick(View v);

}
