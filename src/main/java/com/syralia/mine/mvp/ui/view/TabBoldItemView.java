package com.syralia.mine.mvp.ui.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Switches text color once a page transition passes changePercent, rather than blending, and bolds
 * only the selected tab.
 */
public class TabBoldItemView extends SimplePagerTitleView {
    private float changePercent = 0.5f;

    public TabBoldItemView(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount) {
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // With the default 0.5, the leaving tab changes color at the halfway point of the swipe.
        if (leavePercent >= changePercent) {
            setTextColor(a);
        } else {
            setTextColor(b_4);
        }
    }

    @Override
    public void c(int index, int totalCount) {
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void d(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Uses the mirror of the rule in b, so the entering and leaving tabs swap colors at the
        // same progress.
        if (enterPercent >= changePercent) {
            setTextColor(b_4);
        } else {
            setTextColor(a);
        }
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }
}
