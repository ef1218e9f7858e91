/*
 * Supplies the load-more footer for the adapter library's list. It names the footer layout and its
 * loading, failed and end sub-views. It also makes the failed view clickable, so a tap calls the
 * retry listener given at construction.
 */
package com.syralia.message.mvp.ui.widget;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.syralia.message.R;

public class GreetingCardLoadMoreView extends LoadMoreView {

    private RetryClickListener clickListener;

    public GreetingCardLoadMoreView(OnRetryListener listener) {
        clickListener = new RetryClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_greeting_card_loadingview;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.loading_layout;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_fail_layout;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // The superclass first shows the sub-view for the current load state. The click listener
        // is then attached on every bind, and because one shared instance is used, repeating this
        // is harmless.
        super.convert(holder);
        View failView = holder.getView(getLoadFailViewId());
        failView.setOnClickListener(clickListener);
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_end_layout;
    }

    public interface OnRetryListener {
        /**
         * 重新加载
         */
        void onRetry();
    }

    class RetryClickListener implements View.OnClickListener {

        OnRetryListener listener;

        public RetryClickListener(OnRetryListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRetry();
            }
        }
    }
}
