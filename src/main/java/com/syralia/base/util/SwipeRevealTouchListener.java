/*
 * Lets RecyclerView rows be swiped horizontally to reveal menus whose widths come from a provider,
 * by changing scrollX of the row, or in mode 3 of a secondary view inside it.
 * onInterceptTouchEvent picks the row on ACTION_DOWN and starts intercepting once a mostly
 * horizontal move passes the touch slop. onTouchEvent then scrolls by each move delta and, on
 * release, settles the content with an ObjectAnimator. swipedView, secondaryView, downX,
 * intercepting and animator are shared by these callbacks, so one row is tracked at a time, and
 * touches are swallowed while an animation runs.
 */
package com.syralia.base.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeRevealTouchListener implements RecyclerView.OnItemTouchListener, GestureDetector.OnGestureListener {


    /**
     * Menu widths are asked for through the ViewHolder of the currently tracked row, so they can
     * differ from row to row.
     */
    public interface SwipeViewProvider {

        int getLeftMenuWidth(RecyclerView.ViewHolder holder);
        int getRightMenuWidth(RecyclerView.ViewHolder holder);
        int getSwipeMode();
        RecyclerView.ViewHolder getChildViewHolder(View child);
        View findSwipeItemAt(float x, float y);
        View findSecondaryView(View view);
        View getFirstExcludedView();
        View getSecondExcludedView();
        View getThirdExcludedView();
        boolean isSwipeEnabled(View view);
    }

    private GestureDetectorCompat gestureDetector;
    /**
     * Row being swiped or left open, or null when none is tracked. It is cleared when an animation
     * ends closed, on up or cancel in the intercept step, and when the list starts scrolling.
     */
    private View swipedView;
    /**
     * Child of the row that is scrolled in place of the row in mode 3. It is set on ACTION_DOWN
     * only in that mode.
     */
    private View secondaryView;
    private SwipeViewProvider callback;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Comes from the provider's isSwipeEnabled for the touched row. In modes 2 and 3 it decides
     * whether scrolling below the left menu width stops at 0 or at the left width.
     */
    private boolean swipeLeftAllowed;

    /**
     * Set once a horizontal drag passes the slop. onTouchEvent scrolls content only while it is
     * set, and on release it picks a position-based settle over a closing one.
     */
    private boolean intercepting;

    /**
     * Non-null while a settle animation is pending or running. It blocks new settles and makes
     * incoming touches be intercepted and ignored.
     */
    private Animator animator;
    private final int animDuration = 200;
    // swipe mode from the provider: 1, 2 or 3 (mode 3 scrolls secondaryView instead of swipedView)
    private int swipeMode;


    private View excludedView1;
    private View excludedView2;
    private View excludedView3;

    /**
     * Touch position at ACTION_DOWN. onTouchEvent later moves downX to each move's X, so it holds
     * the previous X for delta computing.
     */
    private int downX;
    private int downY;

    /**
     * Slop and fling bounds are device-scaled pixels. The swipe mode and excluded views are read
     * from the provider once, here, so later provider changes to them are not seen.
     */
    public SwipeRevealTouchListener(Context context, SwipeViewProvider callback) {
        this.callback = callback;

        gestureDetector = new GestureDetectorCompat(context, this);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();


        initViews();
    }

    /**
     * Adds scrollDistance, positive when the finger moves left, to the current scrollX and clamps
     * the result by mode. Mode 1 keeps it within 0 to the right width: with right width 200,
     * scrollX 150 and distance 80, the 230 becomes 200. Modes 2 and 3 allow 0 to left plus right
     * width. When swipe is not enabled, the lower bound becomes the left width instead of 0.
     */
    private void scrollContentBy(int scrollDistance) {
        int currentScrollX = swipedView.getScrollX();
        int currentScrollY = swipedView.getScrollY();


        if (swipeMode == 1) {
            if (currentScrollX + scrollDistance <= 0) {
                swipedView.scrollTo(0, currentScrollY);
                return;
            }
        } else if (swipeMode == 2) {
            int max = getLeftMaxScroll() + getRightMaxScroll();
            if (currentScrollX + scrollDistance >= max) {
                swipedView.scrollTo(max, currentScrollY);
                return;
            } else if (currentScrollX + scrollDistance <= 0 && swipeLeftAllowed) {
                swipedView.scrollTo(0, currentScrollY);
                return;
            }
        } else {
            currentScrollX = secondaryView.getScrollX();
            int max = getLeftMaxScroll() + getRightMaxScroll();
            if (currentScrollX + scrollDistance >= max) {
                secondaryView.scrollTo(max, currentScrollY);
                return;
            } else if (currentScrollX + scrollDistance <= 0 && swipeLeftAllowed) {
                secondaryView.scrollTo(0, currentScrollY);
                return;
            }

        }


        int newScrollX = currentScrollX + scrollDistance;

        if (swipeMode == 1) {
            int max = getRightMaxScroll();
            if (Math.abs(newScrollX) < max) {
                swipedView.scrollTo(newScrollX, currentScrollY);
            } else {
                swipedView.scrollTo(max, currentScrollY);
            }
        } else if (swipeMode == 2) {
            if (!swipeLeftAllowed && newScrollX < getLeftMaxScroll()) {
                swipedView.scrollTo(getLeftMaxScroll(), currentScrollY);
            } else {
                swipedView.scrollTo(newScrollX, currentScrollY);
            }
        } else {
            if (!swipeLeftAllowed && newScrollX < getLeftMaxScroll()) {
                secondaryView.scrollTo(getLeftMaxScroll(), currentScrollY);
            } else {
                secondaryView.scrollTo(newScrollX, currentScrollY);
            }
        }
    }

    /**
     * Tells whether a point lies in the revealed menu area, with the row's top and bottom as the
     * vertical range. In mode 1 it is the right strip starting where visible content ends: width
     * 1000 and scrollX 200 give left 800. In modes 2 and 3, a position equal to the left width
     * always counts as inside, and scrollX 0 tests the strip from 0 to the left width. Any other
     * position tests the right edge strip in mode 2 and counts as inside in mode 3.
     */
    private boolean isTouchInside(int eventX, int eventY) {
        if (swipedView == null) return false;
        if (swipeMode == 1) {

            int currentScrollX = swipedView.getScrollX();
            int left = swipedView.getWidth() - currentScrollX;
            int right = left + getRightMaxScroll();
            int top = swipedView.getTop();
            int bottom = swipedView.getBottom();

            Rect viewRect = new Rect(left, top, right, bottom);
            return viewRect.contains(eventX, eventY);
        } else if (swipeMode == 2) {
            int currentScrollX = swipedView.getScrollX();

            if (currentScrollX == getLeftMaxScroll()) return true;
            if (currentScrollX == 0) {
                int left = 0;
                int right = left + getLeftMaxScroll();
                int top = swipedView.getTop();
                int bottom = swipedView.getBottom();

                Rect viewRect = new Rect(left, top, right, bottom);
                return viewRect.contains(eventX, eventY);

            } else {
                int left = swipedView.getWidth() - getRightMaxScroll();
                int right = left + getRightMaxScroll();
                int top = swipedView.getTop();
                int bottom = swipedView.getBottom();

                Rect viewRect = new Rect(left, top, right, bottom);
                return viewRect.contains(eventX, eventY);

            }
        } else {
            int scrollX = secondaryView.getScrollX();
            if (scrollX == getLeftMaxScroll()) return true;
            if (scrollX == 0) {
                int left = 0;
                int right = left + getLeftMaxScroll();
                int top = swipedView.getTop();
                int bottom = swipedView.getBottom();

                Rect viewRect = new Rect(left, top, right, bottom);
                return viewRect.contains(eventX, eventY);

            } else {
                return true;
            }
        }
    }

    /**
     * excludedView1 takes the provider's second excluded view and excludedView2 its first.
     * isExcluded checks all three alike.
     */
    private void initViews() {
        swipeMode = callback.getSwipeMode();
        excludedView1 = callback.getSecondExcludedView();
        excludedView2 = callback.getFirstExcludedView();
        excludedView3 = callback.getThirdExcludedView();


    }

    /**
     * Closed means scrollX 0 in mode 1, and scrollX equal to the left width in modes 2 and 3,
     * measured on secondaryView in mode 3. With no tracked row it returns false.
     */
    private boolean isClosed() {
        if (swipeMode == 1) {
            return swipedView != null && swipedView.getScrollX() == 0;
        } else if (swipeMode == 2) {
            return swipedView != null && (swipedView.getScrollX() == getLeftMaxScroll());
        } else {
            return swipedView != null && (secondaryView.getScrollX() == getLeftMaxScroll());
        }
    }

    /**
     * Mode 1 needs scrollX to equal the right width exactly. Modes 2 and 3 count any position
     * other than the left width as open, partly dragged ones included.
     */
    private boolean isFullyOpen() {
        if (swipeMode == 1) {
            return swipedView != null && swipedView.getScrollX() == getRightMaxScroll();
        } else if (swipeMode == 2) {
            return swipedView != null && swipedView.getScrollX() != getLeftMaxScroll();
        } else {
            return swipedView != null && secondaryView.getScrollX() != getLeftMaxScroll();
        }
    }


    /**
     * A null view counts as excluded, so in mode 3 a down that hits no row is not tracked. Any
     * TextView is excluded as well.
     */
    private boolean isExcluded(View view) {
        if (view == null) return true;
        if (view.equals(excludedView1)) return true;
        if (view.equals(excludedView2)) return true;
        if (view.equals(excludedView3)) return true;
        return view instanceof TextView;
    }

    /**
     * Starts an animation to a rest position and returns true only if one was started. It returns
     * false while one is pending and, in some cases, when the content is already there. In mode 1
     * with no velocity it snaps to the nearer end: right width 200 and scrollX 120 give 200. A
     * fling shortens the duration as speed rises: half the maximum fling speed gives 100 ms.
     */
    private boolean settleWithVelocity(float velocityX) {
        int currentScrollX = swipedView.getScrollX();

        if (animator != null) return false;
        int maxScroll;
        int destScrollX;
        int duration = animDuration;

        if (swipeMode == 1) {
            maxScroll = getRightMaxScroll();
            if (velocityX == 0) {
                destScrollX = currentScrollX <= maxScroll / 2 ? 0 : maxScroll;
            } else {
                destScrollX = velocityX > 0 ? 0 : maxScroll;
                float velocityPercent = Math.abs(velocityX) / maxFlingVelocity;
                duration = (int) ((1 - velocityPercent) * animDuration);
            }
            if (destScrollX == currentScrollX) {
                // we are already in desired position
                return false;
            }
        } else if (swipeMode == 2) {
            maxScroll = getLeftMaxScroll();
            // Without velocity, modes 2 and 3 choose among 0, the left width L and L plus right
            // width R by halves. With L 100 and R 200, scrollX 250 goes to 300 and scrollX 40 goes
            // to 0.
            if (velocityX == 0) {
                destScrollX = 0;
                if (currentScrollX == maxScroll) return false;
                if (currentScrollX > maxScroll / 2 && currentScrollX <= maxScroll) destScrollX = maxScroll;
                if (currentScrollX > maxScroll && currentScrollX < getRightMaxScroll() / 2 + maxScroll) {
                    destScrollX = maxScroll;
                }
                if (currentScrollX > getRightMaxScroll() / 2 + maxScroll) destScrollX = getRightMaxScroll() + maxScroll;
            } else {
                // A positive velocity settles at the left width, the closed position, and a
                // negative one at 0. Callers pass 100 to close the row in every mode, since mode 1
                // maps positive velocity to 0.
                destScrollX = velocityX > 0 ? maxScroll : 0;
            }
        } else {
            int scrollX = secondaryView.getScrollX();
            maxScroll = getLeftMaxScroll();
            if (velocityX == 0) {
                destScrollX = 0;
                if (scrollX == maxScroll) return false;
                if (scrollX > maxScroll / 2 && scrollX <= maxScroll) destScrollX = maxScroll;
                if (scrollX > maxScroll && scrollX < getRightMaxScroll() / 2 + maxScroll) {
                    destScrollX = maxScroll;
                }
                if (scrollX > getRightMaxScroll() / 2 + maxScroll) destScrollX = getRightMaxScroll() + maxScroll;
            } else {
                destScrollX = velocityX > 0 ? maxScroll : 0;
            }
        }

        if (swipeMode == 3) {
            animator = ObjectAnimator.ofInt(secondaryView, "scrollX", destScrollX);
        } else {
            animator = ObjectAnimator.ofInt(swipedView, "scrollX", destScrollX);
        }
        animator.setDuration(duration);

        // once the animation ends in the closed position, swipedView is cleared
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (isClosed()) {
                    swipedView = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
        return true;
    }

    /**
     * Both widths are asked for through the tracked row's ViewHolder, so they refer to whichever
     * row is tracked when called.
     */
    public int getLeftMaxScroll() {
        RecyclerView.ViewHolder viewHolder = callback.getChildViewHolder(swipedView);
        return callback.getLeftMenuWidth(viewHolder);
    }

    public int getRightMaxScroll() {
        RecyclerView.ViewHolder viewHolder = callback.getChildViewHolder(swipedView);
        return callback.getRightMenuWidth(viewHolder);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Only mode 1 uses flings, and only at a speed strictly between the system minimum and
     * maximum. It returns true only when no animation started, which makes onTouchEvent stop and
     * clear intercepting. When one starts, it returns false and onTouchEvent goes on with the same
     * event.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (swipeMode == 1 &&
                Math.abs(velocityX) > minFlingVelocity && Math.abs(velocityX) < maxFlingVelocity
                && !settleWithVelocity(velocityX)) {
            // if we were already settled in desired position,
            // set swipedView to null
            if (isClosed()) {
                swipedView = null;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = MotionEventCompat.getActionMasked(e);
        int xPosition = (int) e.getX();
        int yPosition = (int) e.getY();


        if (rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            /*
             * RecyclerView.onInterceptTouchEvent() can be also called when RecyclerView
             * is scrolling. So this can overwrite intercepting of swipe motion.
             * So we close swipedView and cancel all touch and gesture events.
             */
            if (swipedView != null) {
                // A positive velocity closes the row in every mode before tracking is dropped.
                int velocity = 100;
                settleWithVelocity(velocity);
                swipedView = null;
            }
            return false;
        }

        if (animator != null && animator.isRunning()) {
            // we are just waiting for animation to finish
            return true;
        }

        boolean needIntercept = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getX();
                downY = (int) e.getY();
                if (swipedView != null) {
                    // return true, so that onTouchEvent() will be called
                    // and have a chance to process animation for clicked item
                    return !isTouchInside(xPosition, yPosition);
                }
                // When no row is open, each down tracks whatever row is under it. In modes 1 and 2
                // a null result is kept, and later moves then cannot pass the swipedView check.
                View findSwipeItemAt = callback.findSwipeItemAt(xPosition, yPosition);
                swipedView = findSwipeItemAt;
                if (swipeMode == 3) {
                    if (isExcluded(findSwipeItemAt)) {
                        swipedView = null;
                        return false;
                    }
                    secondaryView = callback.findSecondaryView(swipedView);
                }
                swipeLeftAllowed = callback.isSwipeEnabled(swipedView);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isFullyOpen()) {
                    // intercept touches outside the revealed area and settle the item
                    needIntercept = !isTouchInside(xPosition, yPosition);
                    settleWithVelocity(100);
                }
                // Tracking is dropped on every up or cancel that reaches this method, so
                // onTouchEvent then returns at once.
                swipedView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = xPosition - downX;
                int yDiff = yPosition - downY;

                // moves that are more vertical than horizontal are left to the RecyclerView
                if (Math.abs(yDiff) > Math.abs(xDiff)) return false;

                // Intercepting starts only for a tracked row whose horizontal travel since the
                // down reaches the slop, such as a 20 px move with a 16 px slop.
                if ((swipedView != null) && (Math.abs(xDiff) >= touchSlop)) {
                    needIntercept = true;
                }
                intercepting = needIntercept;

                Log.e("needIntercept", "needIntercept:" + needIntercept);
                break;
        }

        return needIntercept;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if ((animator != null && animator.isRunning()) || swipedView == null) return;
        if (gestureDetector.onTouchEvent(e)) {
            intercepting = false;
            return;
        }
        int currX = (int) e.getX();
        int currY = (int) e.getY();

        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A dragged release settles by position with velocity 0. Otherwise it closes with
                // velocity 100, as when a down outside an open row's menu was intercepted. When no
                // animation starts and the row is closed, tracking ends.
                if (intercepting) {
                    if (!settleWithVelocity(0) && isClosed()) {
                        swipedView = null;
                    }
                    intercepting = false;
                } else if (!settleWithVelocity(100) && isClosed()) {
                    swipedView = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Previous X minus current X, so a leftward move raises scrollX. downX then takes
                // the current X, so each move applies only its own delta.
                int scrollDistance = (int) (downX - e.getX());
                if (intercepting) {
                    scrollContentBy(scrollDistance);
                }
                downX = currX;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
