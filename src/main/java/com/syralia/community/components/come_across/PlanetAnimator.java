/*
 * Reveals the planet screen in two phases: a 200 ms fade of the container, then a paced fade-in of
 * each stranger avatar. When the container fade ends, avatar root views are queued ring by ring
 * from PlanetLayout, and each finished driving animation pulls the next group from that queue, so
 * the reveals chain through animation callbacks rather than a timer. PlanetLayout must already
 * hold its hidden items by then, and reset clears the shared queue, counter and tracked animations
 * before the next run.
 */
package com.syralia.community.components.come_across;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.syralia.community.bean.StrangerItem;
import com.syralia.lib.base.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 邂逅星球的动画效果
 */

public class PlanetAnimator {

    private static final int FADE_IN_DURATION = 200;
    private static final int ITEM_FADE_DURATION = 400;
    private AlphaAnimation fadeInAnimation;
    private PlanetLayout planetLayout;
    private boolean finishRequested = false;
    /**
     * Running count of views revealed through driving callbacks; its value decides how many views
     * the next step starts.
     */
    private int animIndex = 0;
    /**
     * Holds only the animations that carry a listener, so reset can cancel them and drop their
     * callbacks.
     */
    private ArrayList<AlphaAnimation> startedAnimations = new ArrayList<>();
    private Queue animQueue;

    public PlanetAnimator(PlanetLayout planetLayout) {
        this.planetLayout = planetLayout;
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(FADE_IN_DURATION);
        animQueue = new LinkedList();
    }

    /**
     * Polls one view and fades it in over 400 ms; an empty queue returns at once and ends the
     * chain. Only when listener is true does the end callback add increment to animIndex and start
     * the next group, so each group has exactly one driving animation.
     */
    private void animateNext(final boolean listener, final int increment) {
        if (animQueue.size() == 0) {
            return;
        }
        View view = (View) animQueue.poll();
        LogUtils.logDebug("loopQueue,listener=" + listener + "   increment=" + increment + "    index=" + animIndex + "   queue.size=" + animQueue.size());
        // A null entry in the queue marks the run as finished; the next driving callback then
        // zeroes the counter and empties the queue instead of continuing.
        if (view == null) {
            finishRequested = true;
        } else {
            LogUtils.logDebug("have anim");
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(ITEM_FADE_DURATION);
            view.startAnimation(animation);
            view.setVisibility(View.VISIBLE);
            if (!listener) {
                return;
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogUtils.logDebug("onAnimationEnd");
                    animIndex += increment;
                    if (finishRequested) {
                        animIndex = 0;
                        animQueue.clear();
                        finishRequested = false;
                    } else {
                        // Pacing example with 3 inner, 4 middle and 5 outer items: views 1-3
                        // appear one at a time (index 1, 2, 3), views 4-7 in pairs (index 5, 7),
                        // and views 8-12 in threes (index 10, then 13 with only two left in the
                        // queue).
                        if (animIndex < 3) {
                            animateNext(true, 1);
                        } else if (animIndex >= 3 && animIndex < 7) {
                            animateNext(true, 2);
                            animateNext(false, 2);
                        } else {
                            animateNext(true, 3);
                            animateNext(false, 3);
                            animateNext(false, 3);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startedAnimations.add(animation);
        }
    }

    /**
     * 执行动画放入到队列
     */
    private void queueItemAnimations() {
        // The order of enqueueing sets the reveal order: inner ring first, then middle, then
        // outer.
        ArrayList<StrangerItem> innerItems = planetLayout.getInnerStrangerItem();
        ArrayList<StrangerItem> middleItems = planetLayout.getMiddleStrangerItem();
        ArrayList<StrangerItem> outerItems = planetLayout.getOutterStrangerItem();

        int totalAnimationCount = innerItems.size();
        if (totalAnimationCount > 0) {
            for (int i = 0; i < innerItems.size(); i++) {
                View view = innerItems.get(i).getRootView();
                animQueue.add(view);
            }
        }

        if (middleItems.size() > 0) {
            for (int i = 0; i < middleItems.size(); i++) {
                View view = middleItems.get(i).getRootView();
                animQueue.add(view);
            }
        }

        if (outerItems.size() > 0) {
            for (int i = 0; i < outerItems.size(); i++) {
                View view = outerItems.get(i).getRootView();
                animQueue.add(view);
            }
        }
        LogUtils.logDebug("mAnimQueue.size=" + animQueue.size());
        // Starts the chain; if every ring is empty the queue is empty and nothing is revealed.
        animateNext(true, 1);
    }

    /**
     * 执行邂逅星球的动画
     */
    public void playFadeIn(RelativeLayout activitiesLayout) {
        activitiesLayout.startAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                queueItemAnimations();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Cancels the tracked animations and detaches their listeners so no pending callback restarts
     * the chain, then zeroes the counter and empties the queue; call it before replaying.
     */
    public void reset() {
        if (startedAnimations.size() > 0) {
            for (int i = 0; i < startedAnimations.size(); i++) {
                startedAnimations.get(i).cancel();
                startedAnimations.get(i).setAnimationListener(null);
            }

        }
        finishRequested = false;
        animIndex = 0;
        animQueue.clear();
        startedAnimations.clear();
    }
}
