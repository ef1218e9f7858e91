/*
 * Callbacks for a page being shown or hidden and for refresh and load-more requests.
 */
package com.syralia.community.article;

public interface PageListener {

    void onShow();
    void onHide();

    void onRefreshPage();
    void onLoadMorePage();
}
