/*
 * Runs a fixed countdown of about 300 seconds on RxJava and calls the finish listener on the main
 * thread when it ends. Ticks are counted but ignored; only completion matters. start replaces any
 * timer that is still running, and stop cancels it without calling the listener.
 */
package com.syralia.base.storage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CountdownTimer {
    private AtomicBoolean running = new AtomicBoolean(false);
    private Disposable timerDisposable;
    private OnFinishListener finishListener;

    public boolean isRunning() {
        return running.get();
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void start() {
        // Disposing the earlier subscription keeps two timers from both completing and both
        // calling the listener.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        running.set(true);
        // Emits 0 at once and then one value per second; take(301) with 300 - n yields 300 down to
        // 0, so completion comes about 300 seconds after start.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(301)
                .map(aLong -> 300 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(
                        disposable -> {
                        }
                )
                .subscribe(new Observer<Long>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   timerDisposable = d;
                               }

                               @Override
                               public void onNext(Long value) {
                               }

                               @Override
                               public void onError(Throwable e) {
                               }

                               @Override
                               public void onComplete() {
                                   running.set(false);

                                   if (finishListener != null) {
                                       finishListener.onFinish();
                                   }
                               }
                           }
                );
    }

    /**
     * After dispose, onComplete never runs, so the finish listener is not called for a stopped
     * timer.
     */
    public void stop() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        running.set(false);
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
