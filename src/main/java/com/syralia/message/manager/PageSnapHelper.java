/*
 * Extends the RecyclerView pager snap so that, while snaps are computed, a PageListener hears of
 * page changes and of pushes past the first or last page. The selected page is tracked in
 * currentPosition, which both overrides read, and setCurrentPosition lets callers reset it.
 */
package com.syralia.message.manager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PageSnapHelper extends PagerSnapHelper {
    /**
     * Holds the last page reported through onPageSelected or set from outside, and starts at 0.
     */
    private int currentPosition = 0;

    private PageListener listener;

    @Override
    @Nullable
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] targetSize = super.calculateDistanceToFinalSnap(layoutManager, targetView);

        int targetPosition = ((RecyclerView.LayoutParams) targetView.getLayoutParams()).getViewLayoutPosition();
        boolean targetLast = targetPosition == layoutManager.getItemCount() - 1;

        // With more than one item, a snap that stays on page 0 while page 0 is current counts as
        // pushing past the first page.
        if (listener != null && layoutManager.getItemCount() > 1 && currentPosition == targetPosition && currentPosition == 0) {
            listener.onEdgeReached();
        }

        // A new page is reported only when its snap needs no horizontal move or when it is the
        // last item. currentPosition changes before the callback.
        if (listener != null && currentPosition != targetPosition && ((targetSize != null && targetSize[0] == 0) || targetLast)) {
            currentPosition = targetPosition;
            listener.onPageSelected(targetPosition);
        }

        return targetSize;
    }


    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int targetSize = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

        // A target equal to the item count lies one past the last index and counts as an edge.
        if (listener != null && layoutManager.getItemCount() == targetSize) {
            // 首尾
            listener.onEdgeReached();
        } else if (listener != null &&  layoutManager.getItemCount() - 1 == targetSize && currentPosition == targetSize)  {
            // A fling toward the last page while already on it also counts as reaching the edge.
            listener.onEdgeReached();
        }

        return targetSize;
    }

    /**
     * 设置当前页面位置
     * @param position
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * Returns this so setListener can be chained onto construction. A null listener turns off all
     * callbacks.
     */
    public PageSnapHelper setListener(PageListener listener) {
        this.listener = listener;
        return this;
    }

    public interface PageListener {
        /**
         * 到达边缘页时（首尾）
         */
        void onEdgeReached();

        /**
         * 页面滑动
         * @param position
         */
        void onPageSelected(int position);
    }
}
