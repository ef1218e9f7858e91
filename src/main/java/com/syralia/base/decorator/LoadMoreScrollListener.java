/*
 * Watches the decorated list and, each time it can no longer scroll down, posts a
 * ScrollLoadRunnable so the decorator can start the next load.
 */
package com.syralia.base.decorator;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @desc 上拉加载更多回调
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    final LoadMoreRecyclerViewDecorator decorator;

    final RecyclerView.OnScrollListener listener;

    LoadMoreScrollListener(LoadMoreRecyclerViewDecorator decorator, RecyclerView.OnScrollListener listener) {
        this.decorator = decorator;
        this.listener = listener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // canScrollVertically(1) is false at the bottom edge, so this fires on every scroll event
        // there; the state check in setLoadingState turns the repeats into no-ops.
        if (!recyclerView.canScrollVertically(1)) {
            // Posting moves the state change and the caller's callback out of the scroll callback
            // into a later message; new Handler() uses the calling thread's looper.
            new Handler().post(new ScrollLoadRunnable(this));
        }
    }
}
