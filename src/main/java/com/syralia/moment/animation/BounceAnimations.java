/*
 * Scales and tilts a view briefly and then returns it to rest, as a tap-feedback effect. Each
 * method builds X scale, Y scale and rotation animators, runs them together as one 500 ms set, and
 * attaches the caller's listener to that set. One variant grows the view while the other shrinks
 * it.
 */
package com.syralia.moment.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class BounceAnimations {
    public static void playBounce(View view, Animator.AnimatorListener listener) {
        // Each value list runs rest, peak, rest: 1 → 1.5 → 1, so the view grows by half at
        // mid-animation and ends at its original size.
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f, 1);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f, 1);
        // The negative angle tilts the view counter-clockwise while it grows; the shrink variant
        // tilts the other way.
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(view, "rotation", 0f, -15f, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorScaleX).with(animatorScaleY).with(animatorRotation);
        animatorSet.setDuration(500);
        animatorSet.start();
        animatorSet.addListener(listener);
    }

    public static void playShrinkBounce(View view, Animator.AnimatorListener listener) {
        // Scale halves at the midpoint (1 → 0.5 → 1) and rotation goes to +15°, mirroring the grow
        // variant.
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f, 1);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f, 1);
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 15f, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorScaleX).with(animatorScaleY).with(animatorRotation);
        animatorSet.setDuration(500);
        animatorSet.start();
        animatorSet.addListener(listener);
    }
}
