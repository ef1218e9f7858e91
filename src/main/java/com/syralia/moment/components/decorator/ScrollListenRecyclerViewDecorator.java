/*
 * Turns a RecyclerView's scroll state into visibility events on the event bus under code 10007. It
 * posts View.GONE while the list is dragging or settling and View.VISIBLE once it is idle.
 * setComponent builds an RxJava Observable whose emitter is kept in a field, then adds a scroll
 * listener that pushes true or false through that emitter.
 */
package com.syralia.moment.components.decorator;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.view.decorator.RecyclerViewDecorator;
import com.syralia.lib.base.icon.EventBusHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ScrollListenRecyclerViewDecorator extends RecyclerViewDecorator implements androidx.lifecycle.LifecycleObserver {

    private static final String TAG = "ScrollListenRecyclerV";

    /**
     * Assigned inside Observable.create when subscribe runs. With no scheduler, that happens
     * synchronously, so the field is set before any scroll callback.
     */
    private ObservableEmitter<Boolean> emitter;


    private void observeScrollState() {
        // 滚动时隐藏、停止时显示
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> this.emitter = emitter)
                .subscribe(aBoolean -> EventBusHelper.post(10007, aBoolean ? View.GONE : View.VISIBLE));
    }

    @Override
    public void setComponent(RecyclerView component) {
        super.setComponent(component);
        // Must come before addOnScrollListener so the emitter is non-null when the first state
        // change arrives.
        observeScrollState();
        component.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // IDLE emits false, which posts VISIBLE; DRAGGING and SETTLING emit true, which
                // posts GONE. Any other state emits nothing.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        emitter.onNext(false);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        emitter.onNext(true);
                }
            }
        });
    }

    public ScrollListenRecyclerViewDecorator(Context context) {
        super(context);
    }



}
