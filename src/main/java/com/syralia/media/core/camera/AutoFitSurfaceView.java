/*
 * A SurfaceView that can be pinned to an exact pixel size: setFixedSize2 stores the size, gives it
 * to the surface holder as the buffer size and asks for a new layout, after which onMeasure
 * reports that size instead of measuring from the parent's specs. Until then both fields hold -1
 * and measuring is left to SurfaceView.
 */
package com.syralia.media.core.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AutoFitSurfaceView extends SurfaceView {

    // Width of SurfaceView
    private int fixedWidth = -1;

    // Height of SurfaceView
    private int fixedHeight = -1;

    public AutoFitSurfaceView(Context context){
        this(context, null);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyleAttr){
        this(context, attrs, defStyleAttr, 0);
    }


    public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setFixedSize2(int width, int height){
        fixedWidth = width;
        fixedHeight = height;
        getHolder().setFixedSize(fixedWidth, fixedHeight);
        // requestLayout makes onMeasure run again so the new fields take effect.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Both sides must be set; if either is -1 the view falls back to normal measuring.
        if (-1 != fixedWidth && -1 != fixedHeight){
            setMeasuredDimension(fixedWidth, fixedHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
