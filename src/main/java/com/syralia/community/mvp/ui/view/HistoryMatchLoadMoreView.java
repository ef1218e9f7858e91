/*
 * Load-more footer with its own layout, mapping the loading, failed and no-more states to three
 * views inside that layout.
 */
package com.syralia.community.mvp.ui.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.syralia.community.R;

public class HistoryMatchLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.community_view_history_match_loadmore;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.tv_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_load_failed;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_no_more;
    }
}
