/*
 * Makes a LinearLayoutManager page one item at a time by attaching a PagerSnapHelper, and reports
 * paging to a ViewPagerPageListener. The scroll overrides record the last scroll delta. When the
 * list is already at its start or end, they push a direction flag into an RxJava emitter whose
 * throttled stream calls onScrollToNext or onScrollToPrevious. The child attach listener reads the
 * recorded delta to tell which direction a newly attached page came from, and onScrollStateChanged
 * reports the settled page once scrolling stops. onAttachedToWindow must run before any scroll
 * call, since the scroll overrides use the RecyclerView it stores.
 */
package com.syralia.base.view.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * RecycleView 模拟ViewPage效果，添加翻页监听器。
 *
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {


    private static final String TAG = "ViewPagerLayoutManager";

    /**
     * 翻页监听
     */
    private ViewPagerPageListener pageListener;

    /**
     * 滚动目标View监听
     */
    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener(){

        // The sign of the last scroll delta picks the direction: zero or positive counts as moving
        // to the next item, negative as the previous one; before any scroll the field is 0, so the
        // first attached pages report true.
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (pendingScrollDelta >= 0) {
                if (pageListener != null) {
                    pageListener.onPageAttached(true, getPosition(view));
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageAttached(false, getPosition(view));

                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // The child count is read at the time of the callback, so a detach while more than one
            // page is laid out is not reported.
            if (pageListener != null && getChildCount() == 1) {
                pageListener.onLastPageDetached();
            }
        }
    };

    /**
     * 滚动帮助类
     */
    private PagerSnapHelper snapHelper;

    /**
     * 是否禁止垂直方向上滚动
     */
    private boolean verticalScrollDisabled;

    /**
     * 是否能向后翻页
     */
    private boolean scrollBackwardEnabled;
    /**
     * 是否能向前翻页
     */
    private boolean scrollForwardEnabled;

    /**
     * 滚动偏移值
     */
    private int pendingScrollDelta;

    /**
     * 滚动监听发射器
     */
    private ObservableEmitter<Boolean> scrollEmitter;

    /**
     * RecycleView
     */
    private RecyclerView recyclerView;

    /**
     * 构造函数
     * @param context
     * @param orientation
     * @param throttleMillis 翻页监听过滤时长
     */
    public ViewPagerLayoutManager(Context context, int orientation, int throttleMillis) {
        super(context, orientation, false);

        init(throttleMillis);
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout, int throttleMillis) {
        super(context, orientation, reverseLayout);

        init(throttleMillis);
    }


    private void init(int throttleMillis) {
        // The snap helper only takes effect once onAttachedToWindow hands it the RecyclerView.
        snapHelper = new PagerSnapHelper();
        setupThrottledEmitter(throttleMillis);
    }

    /**
     * 滚动监听同时事件
     */
    private void setupThrottledEmitter(int time) {
        // Observable.create runs its subscribe callback as soon as subscribe() is called below, so
        // scrollEmitter is set before the constructor returns; the scroll overrides push into it
        // without a null check.
        Observable.<Boolean>create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emmiter) throws Exception {
                scrollEmitter = emmiter;
            }
        }).throttleFirst(time, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Boolean>() {
                    // throttleFirst lets the first flag through and drops the rest within the
                    // window, so with throttleMillis 1000 two edge overscrolls 200 ms apart call
                    // the listener once; true maps to onScrollToNext, false to onScrollToPrevious.
                    @Override
                    public void accept(Boolean scrollForward) throws Exception {
                        if (scrollForward) {
                            if (pageListener != null) {
                                pageListener.onScrollToNext();
                            }
                        } else {
                            if (pageListener != null) {
                                pageListener.onScrollToPrevious();
                            }
                        }
                    }
                });
    }

    @Override
    public boolean canScrollVertically() {
        // A horizontal manager never scrolls vertically; a vertical one stops only while the
        // disable flag is set.
        return !verticalScrollDisabled && getOrientation() == LinearLayoutManager.VERTICAL;
    }


    public boolean getScrollBackwardEnabled() {
        return scrollBackwardEnabled;
    }

    public boolean getScrollForwardEnabled() {
        return scrollForwardEnabled;
    }

    public void setVerticalScrollDisabled(boolean verticalScrollDisabled) {
        this.verticalScrollDisabled = verticalScrollDisabled;
    }

    public void setScrollBackwardEnabled(boolean scrollBackwardEnabled) {
        this.scrollBackwardEnabled = scrollBackwardEnabled;
    }

    public void setScrollForwardEnabled(boolean scrollForwardEnabled) {
        this.scrollForwardEnabled = scrollForwardEnabled;
    }

    public void setOnPageChangeListener(ViewPagerPageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // Installs the snapping fling and settle behaviour, and keeps the RecyclerView for the
        // edge checks in the scroll overrides.
        snapHelper.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Only the child listener is removed here; the stored RecyclerView and the snap helper
        // stay as they are.
        view.removeOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

    }

    @Override
    public void onScrollStateChanged(int state) {
        // findSnapView returns the view the snap helper would align; with 10 items, settling on
        // position 9 reports isFinalPage true. The report is skipped unless exactly one child is
        // laid out.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View view = snapHelper.findSnapView(this);
            if (view != null) {
                int position = getPosition(view);
                if (pageListener != null && getChildCount() == 1) {
                    pageListener.onPageSettled(position, position == getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before super runs, so pages attached during this scroll step see its direction.
        pendingScrollDelta = dx;

        // canScrollHorizontally(-1) is false at the first item's edge, so a leftward drag there
        // emits false, and at the end a rightward drag emits true; a delta of 0 emits nothing.
        if (dx < 0 && !recyclerView.canScrollHorizontally(-1)) {
            scrollEmitter.onNext(false);
        }

        if (pendingScrollDelta > 0 && !recyclerView.canScrollHorizontally(1)) {

            scrollEmitter.onNext(true);
        }

        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        pendingScrollDelta = dy;

        // Unlike the horizontal case, a backward overscroll counts only when one step goes past 50
        // pixels: dy of -30 at the top emits nothing, dy of -60 emits false. Forward takes any
        // positive dy at the bottom.
        if (dy < -50 && !recyclerView.canScrollVertically(-1)) {
            scrollEmitter.onNext(false);
        }

        if (pendingScrollDelta > 0 && !recyclerView.canScrollVertically(1)) {

            scrollEmitter.onNext(true);
        }
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
