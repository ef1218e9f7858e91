/*
 * Runs when the posted message is handled and asks the decorator to enter the loading state,
 * passing along the caller's listener to notify.
 */
package com.syralia.base.decorator;

/**
 * @desc 上拉加载更多具体任务
 */
class ScrollLoadRunnable implements Runnable {

    final LoadMoreScrollListener scrollListener;

    ScrollLoadRunnable(LoadMoreScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.decorator.setLoadingState(scrollListener.listener);
    }
}
