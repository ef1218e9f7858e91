/*
 * Lists the hooks an activity supplies: its layout id, view and data setup from the saved state,
 * and whether swipe-back and an event bus apply.
 */
package com.syralia.base.delegate;

import android.os.Bundle;

public interface ActivityDelegate {

    void initView(Bundle savedInstanceState);

    void initData(Bundle savedInstanceState);

    boolean isSwipeBackEnabled();

    int getLayoutId();

    boolean useEventBus();

}
