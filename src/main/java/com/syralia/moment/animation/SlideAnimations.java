/*
 * Hides or reveals a bar at the top by moving it vertically by its own height. rvUpArrow, which is
 * optional, moves the other way by the height of the view stored in its tag plus an 11 dp offset.
 * When present, both animators run together in one 200 ms set, and slideIn plays exactly the
 * reverse of slideOut.
 */
package com.syralia.moment.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.syralia.comp.base.ui.DensityUtil;

public class SlideAnimations {
    public static void slideOut(View bottomBar, View rvUpArrow, Animator.AnimatorListener listener) {
        ObjectAnimator animatorBottomBar = new ObjectAnimator();
        // Heights are read at call time, so the views must already be laid out; an unmeasured view
        // reports 0 and would not move.
        animatorBottomBar = ObjectAnimator.ofFloat(bottomBar, "translationY",
                0f, -bottomBar.getHeight());

        ObjectAnimator animatorRvUpArrow = null;
        if (rvUpArrow != null) {
            animatorRvUpArrow = new ObjectAnimator();
            // rvUpArrow's tag must hold a View, or the cast fails. The travel distance is the tag
            // view's height plus 11 dp in pixels; for example, a 120 px tag view plus a 33 px
            // offset gives 153 px.
            animatorRvUpArrow = ObjectAnimator.ofFloat(rvUpArrow, "translationY",
                    0f, ((View) rvUpArrow.getTag()).getHeight() + DensityUtil.dp2px(rvUpArrow.getContext(), 11));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        // Without an arrow view, only the bar is animated.
        if (rvUpArrow != null) {
            animatorSet.play(animatorRvUpArrow).with(animatorBottomBar);
        } else {
            animatorSet.play(animatorBottomBar);
        }
        // A null listener is allowed and is simply not attached.
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    public static void slideIn(View bottomBar, View rvUpArrow, Animator.AnimatorListener listener) {
        ObjectAnimator animatorBottomBar = new ObjectAnimator();
        // The bar starts one bar-height above its resting place and slides down to 0.
        animatorBottomBar = ObjectAnimator.ofFloat(bottomBar, "translationY",
                    -bottomBar.getHeight(), 0f);

        ObjectAnimator animatorRvUpArrow = null;
        if (rvUpArrow != null) {
            animatorRvUpArrow = new ObjectAnimator();
            // The arrow starts at the same offset slideOut ends at, so calling out then in returns
            // it exactly to rest.
            animatorRvUpArrow = ObjectAnimator.ofFloat(rvUpArrow, "translationY",
                    ((View) rvUpArrow.getTag()).getHeight() + DensityUtil.dp2px(rvUpArrow.getContext(), 11), 0f);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        if (rvUpArrow != null) {
            animatorSet.play(animatorRvUpArrow).with(animatorBottomBar);
        } else {
            animatorSet.play(animatorBottomBar);
        }
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
