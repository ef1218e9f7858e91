package com.syralia.message.mvp.ui.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.comp.base.ui.DensityUtil;

/**
 * Even gaps between the cards of the greeting card grid: each column takes an equal share of the
 * gap, so the outer edges get the full gap and the cells stay the same width.
 */
public class CardDividerDecorator extends RecyclerView.ItemDecoration {

    private final int gap;

    public CardDividerDecorator(Context context) {
        this.gap = DensityUtil.dp2px(context, 8f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        outRect.left = gap - column * gap / spanCount;
        outRect.right = (column + 1) * gap / spanCount;
        outRect.top = position < spanCount ? gap : 0;
        outRect.bottom = gap;
    }
}
