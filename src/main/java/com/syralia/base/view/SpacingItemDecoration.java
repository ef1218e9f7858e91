package com.syralia.base.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between list items. On a linear list the arguments are the orientation, the gap between
 * items and the gap before the first and after the last item. On a grid they are the span
 * count, the gap between cells and the colour the gaps are painted in.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int first;
    private final int spacing;
    private final int third;
    private final Paint paint = new Paint();

    public SpacingItemDecoration(int orientationOrSpanCount, int spacing, int edgeOrColor) {
        this.first = orientationOrSpanCount;
        this.spacing = spacing;
        this.third = edgeOrColor;
        paint.setColor(edgeOrColor);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int span = Math.max(1, first);
            int column = position % span;
            outRect.left = column * spacing / span;
            outRect.right = spacing - (column + 1) * spacing / span;
            outRect.bottom = spacing;
            return;
        }
        boolean horizontal = first == RecyclerView.HORIZONTAL;
        int before = position == 0 ? third : 0;
        int after = position == count - 1 ? third : spacing;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft() - spacing, child.getTop(), child.getLeft(), child.getBottom() + spacing, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spacing, paint);
        }
    }
}
