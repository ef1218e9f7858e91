/*
 * Records and restores the scroll position of a RecyclerView. The first visible adapter position
 * and its pixel offset are captured as {position, offset}. They can later be passed to
 * scrollToOffset. Only LinearLayoutManager is handled; other layout managers are ignored.
 */
package com.syralia.moment.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.DensityUtil;

/**
 *
 * 定位RecyclerView的位置
 *
 */

public class RecyclerViewScrollUtils {

    public static int[] getFirstVisibleOffset(RecyclerView recyclerView, BaseQuickAdapter adapter) {

        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                int firstVisisbleOffset = -1;
                if (firstVisiblePosition != -1) {
                    View firstView = layoutManager.findViewByPosition(firstVisiblePosition);
                    // The offset is the view's top minus 4 dp minus 1 px: a top of 20 px at
                    // density 2 gives 20 - 8 - 1 = 11. If the view is not found the offset is -1,
                    // which looks the same as a computed offset of -1.
                    firstVisisbleOffset = firstView != null ? (firstView.getTop() - DensityUtil.dpToPx(BaseApplication.getAppContext(), 4)) - 1 : -1;
                    return new int[] {firstVisiblePosition, firstVisisbleOffset};
                }
            }
        }

        // Returned when the view is null, the layout manager is not linear, or no item is visible.
        return new int[] {-1, -1};
    }

    public static void scrollToOffset(RecyclerView recyclerView, int position, int offset) {
        // recyclerView must be non-null here; unlike getFirstVisibleOffset, there is no null
        // check.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        }
    }

}
