/*
 * Extends Future so a result or failure can be pushed to registered listeners as well as fetched
 * by blocking.
 */
package com.syralia.network.future;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public interface ListenableFuture<T> extends Future<T> {

    public static interface Listener<T2> {
        public void onSuccess(T2 data);

        public void onFailure(ExecutionException error);
    }

    public void addListener(Listener<T> listener);
}
