/*
 * Draws a translucent rounded panel with six dots on a circle and moves a highlight from dot to
 * dot. onMeasure derives every dimension from the height, rebuilds dot positions and Dot objects,
 * and attaches the spin animation. The animation's applyTransformation steps dot colors and
 * invalidates, and onDraw paints the panel, then each dot. Drawing relies on a measure pass having
 * created the dots first.
 */
package com.syralia.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.syralia.base.R;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends View {

    /**
     * Width is 1.102 × height; the dot orbit and dot radius are 0.3 and 0.055 of that width.
     */
    private static final float WIDTH_RATIO = 1.102f;
    private static final float GAP_RATIO = 0.055f;
    private static final float ORBIT_RATIO = 0.3f;

    private Paint paint;
    private RectF bounds;

    /**
     * 40% opaque black unless the bgColor attribute overrides it.
     */
    private int bgColor = Color.argb((int) (255 * 0.4), 0, 0, 0);
    private int dotColor = Color.argb(255, 255, 255, 255);

    private float width;
    private float height;
    private float orbitRadius;
    private float dotRadius;
    private float cornerRadius = 32;
    private List<float[]> dotCenters;
    private List<Dot> dots;

    /**
     * Each advance moves one dot a step brighter and the dot before it a step dimmer; after six
     * steps both indices move on by one, so the bright dot travels around the ring.
     */
    private Animation spinAnimation = new Animation() {
        int inIndex = 0;
        int outIndex = 1;
        int step = 0;
        long count = 0;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            ++count;
            // Only every second call advances, halving the stepping rate.
            if (count % 2 != 0) return;

            // Indices wrap here, before use, after the increments at step 5.
            if (outIndex == dots.size()) {
                outIndex = 0;
            }

            if (inIndex == dots.size()) {
                inIndex = 0;
            }

            Dot inDot = dots.get(inIndex);
            Dot outDot = dots.get(outIndex);

            if (dotColor != 0) {
                outDot.setStepColor(step, dotColor);
                // Mirrored steps: at step 2 one dot is at step 2 and the other at step 3, and at
                // step 5 the first is fully lit while the second is at its faintest.
                inDot.setStepColor(5 - step, dotColor);
            } else {
                // A dot color of zero falls back to white with alpha stepping from 0 up to 255.
                outDot.setAlphaStep(step);
                inDot.setAlphaStep(5 - step);
            }

            invalidate();

            if (step == 5) {
                step = 0;
                inIndex++;
                outIndex++;
            } else {
                step++;
            }
        }
    };

    public LoadingView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void computeDotPositions() {
        float centerX = width / 2f;
        float centerY = height / 2f;

        dotCenters = new ArrayList<>();

        // Six centers at 60°, 120°, … 360° around the panel center; with y pointing down, angles
        // increase clockwise.
        for (int angle = 60; angle <= 360; angle += 60) {
            dotCenters.add(new float[]{(float) (centerX + orbitRadius * Math.cos(angle * Math.PI / 180)), (float) (centerY + orbitRadius * Math.sin(angle * Math.PI / 180))});
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_LoadingView);
        bgColor = typedArray.getColor(R.styleable.base_LoadingView_base_bgColor, bgColor);
        dotColor = typedArray.getColor(R.styleable.base_LoadingView_base_dotColor, dotColor);
        typedArray.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);

        bounds = new RectF();
    }

    private void createDots() {
        dots = new ArrayList<>();
        for (int i = 0; i < dotCenters.size(); ++i) {
            float[] p = dotCenters.get(i);
            dots.add(new Dot(p[0], p[1], dotRadius));
        }

        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        // Every measure pass creates new Dot objects and sets the same animation instance again.
        setAnimation(spinAnimation);
    }

    public void stopAnimation() {
        spinAnimation.cancel();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        // Dots the animation has not reached yet keep color 0 and draw fully transparent.
        for (Dot dot : dots) {
            dot.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec's size is used: 100 px gives width 110.2 (measured as 110), orbit
        // 33.06 and dot radius about 6.06.
        int size = MeasureSpec.getSize(heightMeasureSpec);

        height = size;
        width = height * WIDTH_RATIO;

        setMeasuredDimension((int) width, (int) height);

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;

        orbitRadius = width * ORBIT_RATIO;
        dotRadius = width * GAP_RATIO;

        computeDotPositions();
        createDots();
    }

    private class Dot {
        private float centerX, centerY;
        private float radius;
        private Paint paint;
        private int color;

        public Dot(float x, float y, float r) {
            centerX = x;
            centerY = y;
            radius = r;
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }

        public void draw(Canvas canvas) {
            paint.setColor(color);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }

        public void setAlphaStep(int step) {
            switch (step) {
                case 0:
                    color = Color.argb(0, 255, 255, 255);
                    break;
                case 1:
                    color = Color.argb((int) (255 * 0.2), 255, 255, 255);
                    break;
                case 2:
                    color = Color.argb((int) (255 * 0.4), 255, 255, 255);
                    break;
                case 3:
                    color = Color.argb((int) (255 * 0.6), 255, 255, 255);
                    break;
                case 4:
                    color = Color.argb((int) (255 * 0.8), 255, 255, 255);
                    break;
                case 5:
                    color = Color.argb(255 * 1, 255, 255, 255);
                    break;
            }
        }

        public void setStepColor(int step, int inputColor) {
            switch (step) {
                case 0:
                    // Opacity for steps 0 to 4 rises from about 50% to 90%; step 5 uses the input
                    // color with its own alpha.
                    color = Color.argb(128, Color.red(inputColor), Color.green(inputColor), Color.blue(inputColor));
                    break;
                case 1:
                    color = Color.argb((int) (255 * 0.6), Color.red(inputColor), Color.green(inputColor), Color.blue(inputColor));
                    break;
                case 2:
                    color = Color.argb(179, Color.red(inputColor), Color.green(inputColor), Color.blue(inputColor));
                    break;
                case 3:
                    color = Color.argb((int) (255 * 0.8), Color.red(inputColor), Color.green(inputColor), Color.blue(inputColor));
                    break;
                case 4:
                    color = Color.argb(230, Color.red(inputColor), Color.green(inputColor), Color.blue(inputColor));
                    break;
                case 5:
                    color = inputColor;
                    break;
            }
        }

    }
}
