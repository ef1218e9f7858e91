package com.syralia.base.view.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.syralia.base.R;

/**
 * A list row that slides sideways to show its menus: the content fills the row, the right menu
 * comes in on a swipe to the left and the left menu (the child with id left_layout, if any) on a
 * swipe to the right. Children: [left_layout,] content[, right menu]. A released swipe settles
 * open past half a menu's width, else closed; touching the content of an open row closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final OverScroller scroller;
    private final int touchSlop;

    private View leftMenu;
    private View content;
    private View rightMenu;

    private boolean canLeftSwipe = true;
    private boolean canRightSwipe = true;

    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean closingOnTouch;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Swiping to the left, which shows the right menu. */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
        if (!canLeftSwipe && getScrollX() > 0) {
            close(false);
        }
    }

    /** Swiping to the right, which shows the left menu. */
    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
        if (!canRightSwipe && getScrollX() < 0) {
            close(false);
        }
    }

    public boolean isOpen() {
        return getScrollX() != 0;
    }

    public void close(boolean animate) {
        if (animate) {
            smoothScrollTo(0);
        } else {
            scroller.forceFinished(true);
            scrollTo(0, 0);
        }
    }

    private void findChildren() {
        leftMenu = null;
        content = null;
        rightMenu = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.left_layout) {
                leftMenu = child;
            } else if (content == null) {
                content = child;
            } else if (rightMenu == null) {
                rightMenu = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (content != null) {
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (content != null && content.getMeasuredHeight() != height) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), menuHeight);
        }
        for (View menu : new View[]{leftMenu, rightMenu}) {
            if (menu != null) {
                measureChild(menu, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), menuHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (leftMenu != null) {
            leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
        }
        if (rightMenu != null) {
            rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
        }
    }

    private int minScroll() {
        return canRightSwipe && leftMenu != null && leftMenu.getVisibility() != GONE ? -leftMenu.getMeasuredWidth() : 0;
    }

    private int maxScroll() {
        return canLeftSwipe && rightMenu != null && rightMenu.getVisibility() != GONE ? rightMenu.getMeasuredWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // a touch on the content of an open row closes it instead of reaching the content
                closingOnTouch = isOpen() && !isOnMenu(ev.getX());
                return closingOnTouch;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (minScroll() != 0 || maxScroll() != 0)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean isOnMenu(float x) {
        float inContent = x + getScrollX();
        return inContent < 0 || inContent > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(minScroll(), Math.min(maxScroll(), target)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                } else if (closingOnTouch) {
                    close(true);
                }
                dragging = false;
                closingOnTouch = false;
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        int x = getScrollX();
        if (x > 0 && x > maxScroll() / 2) {
            smoothScrollTo(maxScroll());
        } else if (x < 0 && -x > -minScroll() / 2) {
            smoothScrollTo(minScroll());
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // a recycled row comes back closed
        close(false);
        super.onDetachedFromWindow();
    }
}
