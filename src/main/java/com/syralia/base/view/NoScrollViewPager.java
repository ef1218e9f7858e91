/*
 * ViewPager whose touch paging stays off until setCanScroll(true); only the touch methods are
 * overridden, so pages can still be changed from code.
 */
package com.syralia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    private boolean canScroll = false;


    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled it never intercepts, so child views still receive their touches.
        return canScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled it consumes touches without paging, so they do not reach parent views.
        return canScroll ? super.onTouchEvent(ev) : true;
    }

    public void setCanScroll(boolean scroll) {
        this.canScroll = scroll;
    }

}
