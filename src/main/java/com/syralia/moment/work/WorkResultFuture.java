package com.syralia.moment.work;

import androidx.annotation.Nullable;
import androidx.work.impl.utils.futures.AbstractFuture;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Settable future used as the worker result. The overrides only widen access to the inherited
 * setters, so the first value set wins and later calls return false.
 */
public class WorkResultFuture<V> extends AbstractFuture<V> {

    private WorkResultFuture() { }

    /**
     * Returns a new, and incomplete {@code WorkResultFuture}.
     *
     * @param <V> The Type of the value that will be set or returned by
     *            {@link ListenableFuture#get get}.
     */
    public static <V> WorkResultFuture<V> create() {
        return new WorkResultFuture<>();
    }

    /**
     * Sets the value of this future. This method will return {@code true} if
     * the value was successfully set, or {@code false} if the future has already been set,
     * or is {@linkplain #isCancelled cancelled}.
     * <p/>

     * @param value the value to be bound as the result
     * @return true if the value was successfully set
     */
    @Override
    public boolean set(@Nullable V value) {
        return super.set(value);
    }

    /**
     * Sets the failure of this future. This exception will be returned by
     * {@link ListenableFuture#get}. This method will return
     * {@code true} if the exception was successfully set, or {@code false}
     * if the future has already been set or is {@linkplain #isCancelled
     * cancelled}.
     *
     * @param throwable the exception to be bound as the result
     * @return true if the value was successfully set
     */
    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }

    /**
     * Sets the value of this future to the result of the given {@code ListenableFuture}.
     * <p/>
     * This method will return {@code true} if the result of the future was
     * successfully set, or {@code false} if the future has already been set
     * or is {@linkplain #isCancelled cancelled}.
     *
     * @param future The Future which will be the new Status of this WorkResultFuture
     * @return true if the value was successfully set
     */
    @Override
    public boolean setFuture(ListenableFuture<? extends V> future) {
        return super.setFuture(future);
    }

}
