/*
 * Turns AppBarLayout offset updates into one of three states and calls onStateChanged only when
 * the new state differs from the one stored last, so repeated offsets within one state fire
 * nothing.
 */
package com.syralia.base.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * description:监听AppBarLayout展开/折叠状态的变化
 */

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    //枚举状态
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State mCurrentState = State.IDLE;

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /**
     * 是否处于折叠状态
     */
    public boolean isCollapsed() {
        return mCurrentState == State.COLLAPSED;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Offset 0 means fully expanded, and an absolute offset at or past the total scroll range
        // means collapsed. For example, with a range of 300, an offset of -300 is COLLAPSED and
        // -120 is IDLE.
        if (i == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
    }
}
