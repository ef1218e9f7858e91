/*
 * Adds a fixed top gap above RecyclerView rows, except the header row and the first data row after
 * it. The adapter must be a BaseQuickAdapter, because it is cast without a check.
 */
package com.syralia.moment.components.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class HeaderSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public HeaderSpacingDecoration(int spacing) {

        this.spacing = spacing;
    }

    // header 及其后第一项不留上间距
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
        int headerLayoutCount = adapter.getHeaderLayoutCount();
        // Positions start at 0. When getHeaderLayoutCount is 1, position 0 is the header row and
        // position 1 the first item; both pass the <= test and get a zero top offset.
        if (parent.getChildPosition(view) <= headerLayoutCount) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
    }
}
