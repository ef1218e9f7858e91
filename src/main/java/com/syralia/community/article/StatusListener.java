/*
 * Callbacks for ComeAcrossStatus changes, refresh and load-more, where canLoadMore answers before
 * a load-more request.
 */
package com.syralia.community.article;

import com.syralia.community.mvp.ui.activity.ComeAcrossStatus;

public interface StatusListener {

    void onStatusChanged(ComeAcrossStatus status);

    boolean canLoadMore();

    void onLoadMore();

    void onRefresh();
}
