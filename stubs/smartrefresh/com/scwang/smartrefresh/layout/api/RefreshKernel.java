// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh) RefreshKernel: the layout handle a header gets
// when it is set up.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    RefreshKernel setState(RefreshState state);
}
