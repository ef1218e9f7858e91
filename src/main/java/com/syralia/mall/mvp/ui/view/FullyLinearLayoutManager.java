package com.syralia.mall.mvp.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a list inside a scrolling page: it measures every item, so the list
 * takes its full content size and the page does the scrolling.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        this(context, VERTICAL);
    }

    public FullyLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
