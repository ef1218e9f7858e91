/*
 * Lays out swipe cards as a stack in which every laid-out card fills the whole RecyclerView. Each
 * layout pass scraps the attached views, then adds only the last SwipeCardConfig.visibleCount
 * adapter positions. The last position is added last and so is drawn on top, and each card below
 * it is scaled down by scaleStep per level. SwipeCardConfig.init must run first; with visibleCount
 * still 0 the start position equals itemCount and no card is laid out.
 */
package com.syralia.community.mvp.ui.view.swipe_manager;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ComeAcrossCardLayoutManager extends RecyclerView.LayoutManager {


    private static final String TAG = "swipecard";

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.e(TAG, "onLayoutChildren() called with: recycler = [" + recycler + "], state = [" + state + "]");
        //移除并且回收已添加的View
        detachAndScrapAttachedViews(recycler);
        //获取总条数
        int itemCount = getItemCount();
        //如果子View总数小于1，则直接返回不进行后续的绘制
        if (itemCount < 1)
            return;
        //计算需要加载的第一个View的位置
        int visibleCount = itemCount < SwipeCardConfig.visibleCount ? 0 : itemCount - SwipeCardConfig.visibleCount;

        //进行View的添加及测量操作
        for (int i = visibleCount; i < itemCount; i++) {
            // With 5 items and visibleCount 3 the loop covers positions 2, 3 and 4; with 2 items
            // it starts at 0 and lays out both.
            View childView = recycler.getViewForPosition(i);
            addView(childView);
            measureChildWithMargins(childView, 0, 0);
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(childView);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(childView);
            //子View铺满整个布局区域
            layoutDecoratedWithMargins(childView, 0, 0, getWidth(), getHeight());

            //设置第2个及以后子View的缩放比例
            int level = itemCount - i - 1;
            // level counts down from the top card: position 4 of 5 gets level 0 and keeps its
            // scale, while position 2 gets level 2 and scale 1 - 0.15 × 2 = 0.7.
            if (level > 0) {
                childView.setScaleX(1 - SwipeCardConfig.scaleStep * (float) level);
                childView.setScaleY(1 - SwipeCardConfig.scaleStep * (float) level);
            }
        }
    }
}
