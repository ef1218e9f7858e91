package com.syralia.community.mvp.ui.fragment;

import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.community.mvp.ui.adapter.PiPiXiaArticleVideoAdapter;

/**
 * A tab of the Wow feed (PlazaFragment): asks the network for its articles as soon as it is
 * created, over what the cache shows.
 */
public abstract class PiPiXiaArticleFragment<A extends PiPiXiaArticleVideoAdapter, VM extends BaseViewModel>
        extends ArticleTabFragment<A, VM> {

    @Override
    protected boolean isLoadOnCreate() {
        return true;
    }
}
