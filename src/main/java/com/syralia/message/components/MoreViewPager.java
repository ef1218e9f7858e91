/*
 * Extends ViewPager to show a "no more pages" toast when the user drags past the first or last
 * page. It records the x position at touch-down and, on each move, compares it with the current x
 * against a 20-pixel threshold. The edgeReached flag holds for the rest of the gesture so the
 * toast shows once, and it is cleared when the gesture ends or is cancelled. Every event is still
 * passed to ViewPager, so normal paging is unchanged.
 */
package com.syralia.message.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syralia.base.view.ToastUtils;
import com.syralia.message.R;

public class MoreViewPager extends ViewPager {

    /**
     * x position in pixels of the last ACTION_DOWN, truncated to int; used as the reference point
     * for each move in the same gesture.
     */
    private int touchDownX;

    /**
     * Set once a toast has been shown in the current gesture; cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean edgeReached;

    public MoreViewPager(@NonNull Context context) {
        super(context);
    }

    public MoreViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isLastPage() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            // With no adapter the pager counts as on its last page, so a leftward drag can still
            // trigger the toast.
            return true;
        }
        return getCurrentItem() == getAdapter().getCount() - 1;
    }

    private boolean isFirstPage() {
        return getCurrentItem() == 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                if (edgeReached) {
                    // 防止触发双层的提示
                    return super.dispatchTouchEvent(ev);
                }
                // A leftward drag of more than 20 pixels on the last page triggers the toast; for
                // example, touchDownX 100 and moveX 75 give 25, which passes.
                if (isLastPage() && touchDownX - moveX > 20) {
                    edgeReached = true;
                    ToastUtils.show(R.string.base_pager_nomore);
                }

                // A rightward drag of more than 20 pixels on the first page also triggers it; on a
                // single-page pager both checks can match, but the second sets a flag that is
                // already true and shows the same toast again.
                if (isFirstPage() && moveX - touchDownX > 20) {
                    edgeReached = true;
                    ToastUtils.show(R.string.base_pager_nomore);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clearing the flag on cancel as well as on lift lets the next gesture show the
                // toast again.
                edgeReached = false;
                break;
            case MotionEvent.ACTION_UP:
                edgeReached = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
