/*
 * Two filter-mode constants with no fields or behavior of their own.
 */
package com.syralia.community.mvp.ui.view.swipe_manager.v2;

public enum DiscoverFilterType {

    COME_ACROSS,
    /**
     * 只显示已经互相喜欢的人
     */
    MATCH
}
