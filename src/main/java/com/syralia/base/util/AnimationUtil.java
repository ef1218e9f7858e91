/*
 * Animates a view's translation either back to zero or out by a fixed offset. Each method wraps
 * one ObjectAnimator in a new AnimatorSet, sets a 300 ms duration and starts it at once. It
 * returns before the motion ends and attaches no listener. Targets are absolute translation values
 * in pixels, measured from the view's laid-out position, so 0 puts the view back where layout
 * placed it.
 */
package com.syralia.base.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationUtil {

    private static final String TAG = "AnimationUtil";

    public static void resetTranslationY(View view) {
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationYAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public static void resetTranslationX(View view) {
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationXAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public static void resetTranslationYIfAttached(View view) {
        if (view == null) return;
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationYAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * The 400 target is fixed and does not depend on the view's size or on its current
     * translation.
     */
    public static void slideOutDown(View view) {
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationYAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public static void slideOutRight(View view) {
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationXAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public static void slideUpOutOfView(View view) {
        if (view == null) return;
        // A target of minus the height lifts the view by exactly its own height; before the view
        // is laid out getHeight() is 0, so the view stays put.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -view.getHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationXAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

}
