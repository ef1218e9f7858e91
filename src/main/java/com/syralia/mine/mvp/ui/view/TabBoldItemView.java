/*
 * A pager tab title for MagicIndicator's common navigator that bolds the selected tab and switches
 * its color between the inherited normal and selected colors partway through a swipe. Selection
 * changes set only the typeface, while onLeave and onEnter set only the color from the swipe
 * progress.
 */
package com.syralia.mine.mvp.ui.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TabBoldItemView extends SimplePagerTitleView {
    /**
     * Progress threshold between 0 and 1. At 0.5, a leaving tab at 0.6 progress turns to the
     * normal color, while at 0.4 it keeps the selected color.
     */
    private float changePercent = 0.5f;

    public TabBoldItemView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (leavePercent >= changePercent) {
            setTextColor(mNormalColor);
        } else {
            setTextColor(mSelectedColor);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Uses the mirror of the rule in onLeave, so the entering and leaving tabs swap colors at the
        // same progress.
        if (enterPercent >= changePercent) {
            setTextColor(mSelectedColor);
        } else {
            setTextColor(mNormalColor);
        }
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }
}
