/*
 * Timer callback that ignores its tick and asks the given ArticlePresenter's view to show its
 * empty state.
 */
package com.syralia.community.presenter;

import io.reactivex.functions.Consumer;

class DelayedRefresher implements Consumer<Long> {

    final ArticlePresenter presenter;

    DelayedRefresher(ArticlePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        presenter.view.showEmptyState();
    }
}
