package com.syralia.message.work;

import androidx.annotation.Nullable;
import androidx.work.impl.utils.futures.AbstractFuture;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A {@link ListenableFuture} whose result is set from outside.
 * @param <V> The result type returned by this Future's {@code get} method
 */
public class SettableListenableFuture<V> extends AbstractFuture<V> {
    private SettableListenableFuture() {}

    public static <V> SettableListenableFuture<V> create() {
        return new SettableListenableFuture<>();
    }

    @Override
    public boolean set(@Nullable V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }

    @Override
    public boolean setFuture(ListenableFuture<? extends V> future) {
        return super.setFuture(future);
    }
}
