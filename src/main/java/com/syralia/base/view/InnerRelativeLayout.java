package com.syralia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout for controls that sit inside a swiping parent (a player's control bar in a
 * preview pager): while a touch starts on it, the parents may not take the gesture over, so a drag
 * on its seek bar seeks instead of turning the page.
 */
public class InnerRelativeLayout extends RelativeLayout {

    public InnerRelativeLayout(Context context) {
        super(context);
    }

    public InnerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = ev.getActionMasked();
            parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
