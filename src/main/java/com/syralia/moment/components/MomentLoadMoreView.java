/*
 * Supplies the load-more footer layout and the IDs of its loading, failed and finished child views
 * to the adapter library's LoadMoreView, which switches between them.
 */
package com.syralia.moment.components;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.syralia.moment.R;

public class MomentLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.moment_layout_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.loading_tv;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_fail_layout;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_end_layout;
    }
}
