/*
 * Supplies the load-more footer layout and the ids of its three state views, which the adapter
 * base class switches between for the loading, failed and no-more states.
 */
package com.syralia.community.mvp.ui.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.syralia.community.R;

public class ComeAcrossLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.community_view_comeacross_loadmore;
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
