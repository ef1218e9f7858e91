/*
 * Abstract RxJava observer that maps the standard callbacks onto simpler abstract hooks and turns
 * byte progress into percent steps. It also acts as its own Disposable through a single stored
 * reference.
 */
package com.syralia.base.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ProgressObserver<T> implements Observer<T>, Disposable {

    private final AtomicReference<Disposable> disposableRef = new AtomicReference<>();
    private int lastPercent = 0;

    /**
     * Callers feed raw byte counts, and onProgress fires only when the whole percent rises: 512 of
     * 2048 bytes gives 25, and a second 25 is dropped.
     */
    public void updateProgress(long progress, long total) {
        int percent =(int)(progress * 100/total);
        if (percent > lastPercent) {
            onProgress(percent);
            lastPercent = percent;
        }
    }

    public abstract void onProgress(int progress);

    public abstract void onSubscribed();

    public abstract void onValue(T value);

    public abstract void onCancel();

    public abstract void onFail(Throwable error);

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce keeps only the first Disposable, so onSubscribed runs at most once even if
        // onSubscribe is called again.
        if (EndConsumerHelper.setOnce(disposableRef, d, getClass())) {
            onSubscribed();
        }
    }

    @Override
    public void onNext(T t) {
        onValue(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(disposableRef);
        onCancel();
    }

    @Override
    public boolean isDisposed() {
        return disposableRef.get() == DisposableHelper.DISPOSED;
    }
}
