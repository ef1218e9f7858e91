/*
 * Load-more footer for BaseQuickAdapter: it names the footer layout and the ids of its loading,
 * failed and no-more views, which the adapter shows one at a time according to the load state.
 */
package com.syralia.base.view.simpledatalist;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.syralia.base.R;

public class SimpleDataLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.base_simple_data_loadmore_view;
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
