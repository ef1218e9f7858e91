// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh) RefreshState: the pull-to-refresh states.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullDownCanceled, ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish
}
