/*
 * Helpers for the like gesture: showing a full-screen like animation dialog and briefly blocking
 * repeat taps on a like checkbox. EmptyAnimatorListener has empty bodies for every callback, so
 * callers override only the ones they need.
 */
package com.syralia.moment.utils;

import android.animation.Animator;
import android.app.Activity;
import android.widget.CheckBox;

import com.syralia.moment.dialog.FullScreenLikeAnimationDialog;

public class LikeAnimationUtils {
    public static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    public static void showLikeAnimation(Activity activity) {
        if (activity == null) {
            return;
        }
        new FullScreenLikeAnimationDialog(activity).show();
    }

    /**
     * Blocks taps for 500 ms through a task posted on the view's own handler, so the re-enable
     * runs on the UI thread.
     */
    public static void disableClickTemporarily(final CheckBox checkBox, EmptyAnimatorListener listener) {
        checkBox.setClickable(false);
        checkBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkBox != null) {
                    checkBox.setClickable(true);
                }
            }
        }, 500);

        // This runs straight away, not after the delay, and passes a null Animator, so overrides
        // must not use the argument.
        listener.onAnimationEnd(null);
    }
}
