package com.syralia.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image preview that zooms: pinch to scale between 1x and the maximum (3x unless set), drag to
 * pan while zoomed, double tap to toggle 2x (or, with a double-click listener, to report it). The
 * whole view is scaled and moved, so any scale type and any image loader work. While zoomed the
 * parent (a pager) does not take the drag. GIF mode turns zooming off.
 */
public class PhotoView extends AppCompatImageView {

    public interface OnScaleStateChangeListener {
        /** @param scaled true once the image is zoomed beyond 1x, false when it is back at 1x */
        void onScaleStateChanged(boolean scaled);
    }

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private float scale = 1f;
    private float maxScale = 3f;
    private boolean zoomEnabled = true;
    private boolean gifMode;
    private boolean scaledState;
    private DoubleClickListener doubleClickListener;
    private OnScaleStateChangeListener scaleStateListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    moveTo(getTranslationX() - distanceX, getTranslationY() - distanceY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onSingleClick(PhotoView.this);
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(PhotoView.this);
                } else {
                    zoomAround(scale > 1f ? 1f : Math.min(2f, maxScale), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /** Turns zooming on, starting from 1x. */
    public void enableZoom() {
        zoomEnabled = true;
        resetScale();
    }

    public void initZoom() {
        enableZoom();
    }

    public void enterGifMode() {
        gifMode = true;
        resetScale();
    }

    public void exitGifMode() {
        gifMode = false;
    }

    public float getScale() {
        return scale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = Math.max(1f, maxScale);
        if (scale > this.maxScale) {
            zoomAround(this.maxScale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    /** Back to 1x, centred. */
    public void resetScale() {
        scale = 1f;
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        notifyScaleState();
    }

    /** Back to 1x and out of GIF mode, as a recycled page starts. */
    public void resetState() {
        gifMode = false;
        resetScale();
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setOnScaleStateChangeListener(OnScaleStateChangeListener listener) {
        this.scaleStateListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || gifMode) {
            return super.onTouchEvent(event);
        }
        // the points arrive in the scaled view's own coordinates; the detectors work in the parent's
        MotionEvent inParent = MotionEvent.obtain(event);
        inParent.setLocation(getPivotX() + (event.getX() - getPivotX()) * scale + getTranslationX(),
                getPivotY() + (event.getY() - getPivotY()) * scale + getTranslationY());
        scaleDetector.onTouchEvent(inParent);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(inParent);
        }
        inParent.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    /** Scales to target (kept within 1x..max) so that the point (x, y) stays under the finger. */
    private void zoomAround(float target, float x, float y) {
        float newScale = Math.max(1f, Math.min(maxScale, target));
        float factor = newScale / scale;
        float cx = getWidth() / 2f + getTranslationX();
        float cy = getHeight() / 2f + getTranslationY();
        scale = newScale;
        setScaleX(scale);
        setScaleY(scale);
        moveTo(getTranslationX() + (cx - x) * (factor - 1f), getTranslationY() + (cy - y) * (factor - 1f));
        notifyScaleState();
    }

    /** Moves the zoomed view, never so far that an edge comes inside the frame. */
    private void moveTo(float tx, float ty) {
        float maxX = getWidth() * (scale - 1f) / 2f;
        float maxY = getHeight() * (scale - 1f) / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, tx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, ty)));
    }

    private void notifyScaleState() {
        boolean scaled = scale > 1f;
        if (scaled != scaledState) {
            scaledState = scaled;
            if (scaleStateListener != null) {
                scaleStateListener.onScaleStateChanged(scaled);
            }
        }
    }
}
