/*
 * Bridges a CacheHelper size callback into an RxJava emitter: only onSizeCalculated pushes the
 * computed size downstream, and the start, complete and error callbacks do nothing, so the stream
 * never ends from here.
 */
package com.syralia.mine.mvp.ui.activity;

import com.syralia.lib.base.icon.CacheHelper;

import io.reactivex.ObservableEmitter;

class CacheProgressListener extends CacheHelper.Callback {

    final CacheActivity activity;

    final ObservableEmitter emitter;

    CacheProgressListener(CacheActivity activity, ObservableEmitter emitter) {
        this.activity = activity;
        this.emitter = emitter;
    }

    @Override
    public void onSizeCalculated(long size) {
        emitter.onNext(size);
    }

    @Override
    public void onStart() {}

    @Override
    public void onComplete() {}

    @Override
    public void onError() {}
}
