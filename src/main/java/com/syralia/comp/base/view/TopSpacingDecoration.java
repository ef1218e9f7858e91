package com.syralia.comp.base.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration that puts a fixed gap above each RecyclerView item except the first, and
 * optionally the second.
 */
public class TopSpacingDecoration extends RecyclerView.ItemDecoration  {

    private int spacing;

    private boolean skipSecondItem;

    public TopSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    public void setSkipSecondItem(boolean skipSecondItem) {
        this.skipSecondItem = skipSecondItem;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with spacing 16: position 0 gets 0, position 1 gets 16, or 0 when skipSecondItem
        // is true, and position 2 onward gets 16.
        outRect.top = spacing;
        if (parent.getChildPosition(view) == 0) {
            outRect.top = 0;
        }

        if (skipSecondItem && parent.getChildPosition(view) == 1) {
            outRect.top = 0;
        }
    }
}
