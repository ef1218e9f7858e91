/*
 * Draws a text view on a filled capsule instead of its normal background. The background
 * attribute's color becomes the fill paint and the real background is cleared. Each draw paints
 * two end circles and a joining rectangle across the full view, then lets the text and drawables
 * paint on top.
 */
package com.syralia.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.syralia.base.R;
import com.syralia.lib.base.util.LogUtils;

public class HalfCircleView extends AppCompatTextView {

    private Paint paint;
    /**
     * Fill color read from the background attribute, white when absent; it reaches the paint only
     * once, in initPaint, so later changes to this field are not drawn.
     */
    private int backgroundColor;

    public HalfCircleView(Context context) {
        this(context, null);
    }

    public HalfCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_HalfCircleView,
                defStyleAttr, 0);
        backgroundColor = typedArray.getColor(R.styleable.base_HalfCircleView_android_background, Color.WHITE);

        typedArray.recycle();
        initPaint();
    }

    private Path createLeftHalfPath(int height) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, height);
        path.lineTo(height/2.0f, height);
        path.addArc(0, 0, height, height, 90, 180);
        path.lineTo(0, 0);
        path.close();

        return path;
    }

    private Path createRightHalfPath(int width, int height) {
        Path path = new Path();
        path.moveTo(width, 0);
        path.lineTo(width - height/2.0f, 0);
        path.addArc(width - height, 0, width, height, 270, 180);
        path.lineTo(width, height);
        path.lineTo(width, 0);
        path.close();

        return path;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The superclass constructor has already applied the background attribute as a drawable;
        // clearing it leaves only the capsule painted in onDraw.
        setBackground(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int paddingStart = getPaddingStart();
        int paddingEnd = getPaddingEnd();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        LogUtils.logDebug("size : : " + width + "," + height + "," + paddingStart + "," + top +"," + paddingEnd+"," + bottom);

        if (height > 0) {
            // The end radius comes from the height alone and padding plays no part: for 100 by 40
            // the radius is 20, circles sit at x 20 and x 80, and the rectangle spans x 20 to 80.
            float radius = height / 2.0f;
            canvas.drawCircle(radius, radius, radius, paint);
            canvas.drawCircle(width - radius, radius, radius, paint);
            canvas.drawRect(radius, 0, width - radius, height, paint);
        }

        // Runs after the shape so text and compound drawables paint over it.
        super.onDraw(canvas);
    }

    public void setDrawable(@DrawableRes int drawableId) {
        // Puts the drawable at the left at its intrinsic size and clears the other three
        // positions.
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableId), null, null, null);
    }

}
