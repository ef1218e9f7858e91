/*
 * Starts from the offsets produced by the spacing base decoration, then pins the top inset of the
 * item at position 1 to exactly one pixel.
 */
package com.syralia.moment.components;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syralia.comp.base.view.TopSpacingDecoration;

/**
 * 位置为1的条目顶部偏移1像素
 */

public class FirstItemDecoration extends TopSpacingDecoration {
    public FirstItemDecoration(int spacing) {
        super(spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildPosition(view);
        // Only position 1 is changed; every other item keeps the top value from the base class,
        // and the left, right and bottom insets are left as the base class set them.
        if (pos == 1) {
            outRect.top = 1;
        }
    }
}
