/*
 * Callback for paged lists covering page changes, refresh, removal of an item by its remote id,
 * and a query of whether a refresh is running.
 */
package com.syralia.community.contract;

public interface LoadCallback {
    void onPageChanged(int position);

    void onRefresh();

    void onItemRemoved(long remoteId);

    boolean isRefreshing();
}
