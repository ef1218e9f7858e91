/*
 * Holds one result that a producer completes once with a value, a failure or cancellation, and
 * hands it to consumers either through blocking get calls or through listener callbacks. Whichever
 * of set, setException or cancel runs first under the object lock wins, and every later call
 * returns false. Completion wakes waiting get callers with notifyAll, then calls each registered
 * listener outside the lock on the completing thread. Listeners added after completion run at once
 * on the adding thread.
 */
package com.syralia.network.future;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 通用数据容器
 */
public class SettableFuture<T> implements ListenableFuture<T> {

    private static final String TAG = "SettableFuture";

    private volatile T value;
    private volatile Throwable exception;

    /**
     * Listeners stay in this list after completion, and it is guarded by the object lock.
     */
    private final List<Listener<T>> listeners = new LinkedList<Listener<T>>();

    private boolean done;
    private boolean cancelled;

    private void notifyListeners() {
        List<Listener<T>> consumers;

        // Copied under the lock so callbacks run unlocked and a concurrent addListener cannot
        // disturb the iteration.
        synchronized (this) {
            consumers = new LinkedList<Listener<T>>(listeners);
        }

        for (Listener<T> l : consumers) {
            notifyListener(l);
        }
    }

    private void notifyListener(Listener<T> l) {
        // A cancelled future carries a CancellationException here, so listeners see cancellation
        // as onFailure wrapped in an ExecutionException.
        if (exception != null) {
            l.onFailure(new ExecutionException(exception));
        } else {
            l.onSuccess(value);
        }
    }

    @Override
    public void addListener(Listener<T> l) {
        boolean invokeNow;

        synchronized (this) {
            listeners.add(l);
            invokeNow = done;
        }

        if (invokeNow) {
            notifyListener(l);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            if (done || cancelled) {
                return false;
            }
            cancelled = true;
            exception = new CancellationException();
            done = true;
            notifyAll();
        }

        notifyListeners();
        return true;
    }

    public boolean set(T value) {
        synchronized (this) {
            if (done || cancelled) {
                return false;
            }

            this.value = value;
            done = true;
            Log.d(TAG, "set: 数据已填充，通知get方法继续执行");
            notifyAll();
        }

        notifyListeners();
        return true;
    }

    public boolean setException(Throwable reason) {
        synchronized (this) {
            if (done || cancelled) {
                return false;
            }

            this.exception = reason;
            done = true;
            notifyAll();
        }

        notifyListeners();
        return true;
    }

    @Override
    public synchronized T get() throws InterruptedException, ExecutionException {
        while (!done) {
            Log.d(TAG, "get: 数据未填充，进入线程等待");
            wait();
        }

        // Checked before exception, so cancellation throws a CancellationException directly
        // instead of one wrapped in an ExecutionException.
        if (cancelled) {
            throw new CancellationException();
        }
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        Log.d(TAG, "get: 返回数据");

        return value;
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long start = System.currentTimeMillis();
        // With a timeout of zero the elapsed check fails at once, so no wait happens and an
        // unfinished future times out immediately.
        while (!done && ((System.currentTimeMillis() - start) < unit.toMillis(timeout))) {
            wait(unit.toMillis(timeout));
        }

        if (!done) {
            throw new TimeoutException();
        }

        // Reenters the lock to reuse the cancellation and failure handling of get.
        return get();
    }
}
