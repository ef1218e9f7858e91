/*
 * Draws a spinner of twelve rounded strokes in a square, each more opaque than the last, and turns
 * the whole ring by 30 degrees per animation frame. A ValueAnimator steps frame from 0 to 11 every
 * 600 ms and invalidates, and onDraw turns frame into the rotation. The animator starts on attach
 * or when shown and is stopped and discarded on detach or when hidden, so a start after a stop
 * builds a new one.
 */
package com.syralia.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.syralia.base.R;

public class LoadingSmallView extends View {

    private static final int DOT_COUNT = 12;
    private static final int DEGREES_PER_STEP = 30;
    private Paint paint;
    private ValueAnimator animator;

    /**
     * Takes effect on the next layout; stroke length and width in drawDots scale with it.
     */
    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    private int size = dpToPx(32);
    private int color = Color.WHITE;

    public LoadingSmallView(Context context) {
        this(context,  null);
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public LoadingSmallView(Context context, AttributeSet attrs) {
        this(context,  attrs, 0);
    }

    public LoadingSmallView(Context context, int size, int color) {
        super(context);
        this.size = size;
        this.color = color;
        initPaint();
    }

    public LoadingSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,  attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.base_LoadingSamllView, defStyleAttr, 0);
        size = typedArray.getDimensionPixelSize(R.styleable.base_LoadingSamllView_base_loading_size, dpToPx(32));
        // Read as a raw int, white when the attribute is absent.
        color = typedArray.getInt(R.styleable.base_LoadingSamllView_android_color, Color.WHITE);
        typedArray.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Strokes are size/12 wide and size/6 long by integer division, so size 96 gives 8 by 16.
     */
    private void drawDots(Canvas canvas, int alpha) {
        int handWidth = size / DOT_COUNT;
        int handHeight = size / 6;

        paint.setStrokeWidth(handWidth);

        canvas.rotate(alpha, size / 2, size / 2);
        canvas.translate(size / 2, size / 2);

        for (int i = 0; i < DOT_COUNT; ++i) {
            canvas.rotate(DEGREES_PER_STEP);
            // Opacity grows with i: i = 0 gives 21 and i = 11 gives 255.
            paint.setAlpha((int) (255.0f * (i + 1) / DOT_COUNT));
            // Moves out to the ring's edge, inset by half the stroke width so the round cap stays
            // inside (size 96: −48 + 4 = −44); the next translate returns to the center before the
            // next turn.
            canvas.translate(0f, -size / 2 + handWidth / 2);
            canvas.drawLine(0f, 0f, 0f, handHeight, paint);
            canvas.translate(0f, size / 2 - handWidth / 2);
        }
    }

    private int frame = 0;

    private ValueAnimator.AnimatorUpdateListener updateListener = valueAnimator -> {
        frame = (int) valueAnimator.getAnimatedValue();
        invalidate();
    };

    public void startAnimation() {
        if (animator == null) {
            // Twelve integer values over 600 ms, linear and restarting, so the ring turns through
            // one full circle in twelve jumps per cycle.
            animator = ValueAnimator.ofInt(0, DOT_COUNT - 1);
            animator.addUpdateListener(updateListener);
            animator.setDuration(600L);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else {
            // An existing animator is restarted only when not running, so repeated calls from
            // attach and visibility changes do not reset it.
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.removeUpdateListener(updateListener);
            animator.removeAllUpdateListeners();
            animator.cancel();
            // Dropped so the next startAnimation builds a fresh animator with the listener
            // attached again.
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Restoring to this count undoes the rotations and translations drawDots applies to the
        // canvas.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawDots(canvas, frame * DEGREES_PER_STEP);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored; the view is always size by size pixels.
        setMeasuredDimension(this.size, this.size);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE stops and discards the animator.
        if (visibility == VISIBLE) startAnimation();
        else stopAnimation();
    }
}
