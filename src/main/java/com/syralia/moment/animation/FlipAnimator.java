/*
 * Flips a card between two stacked views by rotating around the Y axis in two halves. The out
 * animator turns the current front from 0° to 90°, where it is edge-on. When it gets there, the
 * views swap visibility and the in animator turns the back view from -90° to 0°. Reaching 0° swaps
 * the front and back references, toggles isFront, clears isFlipping and notifies the listener.
 * Callers should use flip() rather than startFlip(), because only flip() sets isFlipping and so
 * ignores repeat calls while a flip is still running.
 */
package com.syralia.moment.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

/**
 * Description: 翻转动画
 */
public class FlipAnimator {

    /**
     * Each animator carries half the total duration: with the default 1000 ms, the flip spends 500
     * ms turning out and 500 ms turning in.
     */
    private ObjectAnimator rotateInAnimator;
    private ObjectAnimator rotateOutAnimator;

    /**
     * These two references are swapped after every flip, so frontView always names the view
     * currently showing.
     */
    private View frontView;
    private View backView;
    // 正在显示的是否是正面
    private boolean isFront = true;
    // 是否正在旋转中
    private boolean isFlipping = false;

    // 动画时间
    private int duration = 1000;

    private Context context;

    private FlipListener listener;

    /**
     * Only the front view starts visible; the back stays INVISIBLE until the out rotation reaches
     * 90°.
     */
    public FlipAnimator(Context context, View frontView, View backView) {

        this.context = context;
        this.frontView = frontView;
        this.backView = backView;

        frontView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.INVISIBLE);

        applyCameraDistance();
        // Camera distance is applied before any rotation runs, so the first flip already uses the
        // flattened perspective.
        initAnimators();
    }

    private void initAnimators() {
        rotateInAnimator = new ObjectAnimator();
        // Starting at -90° means the back view appears edge-on and turns toward the viewer,
        // continuing the same direction of motion as the out rotation.
        rotateInAnimator.setFloatValues(-90f, 0f);
        rotateInAnimator.setDuration(duration / 2);
        rotateInAnimator.setPropertyName("rotationY");
        rotateInAnimator.setInterpolator(new LinearTimeInterpolator());

        rotateOutAnimator = new ObjectAnimator();
        rotateOutAnimator.setFloatValues(0f, 90f);
        rotateOutAnimator.setDuration(duration / 2);
        rotateOutAnimator.setPropertyName("rotationY");
        rotateOutAnimator.setInterpolator(new LinearTimeInterpolator());

        rotateOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 如果第一个ObjectAnimator旋转到90度时,要开始第二个ObjectAnimator,就让正面页面消失,显示反面的View
                if ((float) animation.getAnimatedValue() == 90f) {
                    backView.setVisibility(View.VISIBLE);
                    frontView.setVisibility(View.INVISIBLE);
                    rotateInAnimator.start();
                }
            }
        });

        rotateInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 第二个ObjectAnimator 到了0度,交换正反面,调用监听,并将状态置为UN-Flipping
                if ((float) animation.getAnimatedValue() == 0f) {
                    View temp = frontView;
                    frontView = backView;
                    backView = temp;

                    // isFront is toggled on every completed flip, so it records which of the two
                    // original views is on top.
                    isFront = !isFront;

                    isFlipping = false;

                    if (null != listener) {
                        listener.onFlipEnd();
                    }
                }
            }
        });
    }

    private void applyCameraDistance() {
        // The camera distance scales with screen density so perspective looks the same across
        // screens; for example, at density 3 the distance is 48000. A large distance flattens
        // perspective so the view does not appear to bulge toward the viewer while it rotates.
        float distance = 16000 * context.getResources().getDisplayMetrics().density;
        frontView.setCameraDistance(distance);
        backView.setCameraDistance(distance);
    }

    /**
     * Targets are reassigned on every call because frontView and backView swap after each flip.
     */
    public void startFlip() {
        rotateInAnimator.setTarget(backView);
        rotateOutAnimator.setTarget(frontView);
        rotateOutAnimator.start();
    }

    /**
     * Maps elapsed time straight to progress, so rotation runs at constant angular speed and the
     * two halves meet at 90° without a change of pace.
     */
    class LinearTimeInterpolator implements TimeInterpolator {

        @Override
        public float getInterpolation(float input) {
            return input;
        }
    }

    public void setListener(FlipListener listener) {
        this.listener = listener;
    }

    public void flip() {
        // A second call while a flip is still running is ignored; the flag clears only when the in
        // rotation reaches 0°.
        if (isFlipping) {
            return;
        }

        isFlipping = true;
        startFlip();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isFront() {
        return isFront;
    }

    public interface FlipListener {
        void onFlipEnd();
    }
}
