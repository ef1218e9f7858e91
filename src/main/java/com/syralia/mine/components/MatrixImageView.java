/*
 * Shows a drawable that one finger drags and two fingers pinch-zoom, by rewriting the image
 * matrix. The first onDraw snapshots the fitted matrix as originalMatrix and derives base scales
 * from it, and zoom checks, double-tap and reset all measure against that snapshot. Touch events
 * go to an inner TouchHandler, which switches the scale type to MATRIX on each first finger down
 * so that later setImageMatrix calls show. Subclasses supply getLimitRect, the area the image must
 * keep covering while it is dragged.
 */
package com.syralia.mine.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class MatrixImageView extends AppCompatImageView {

    private TouchHandler touchHandler;
    private Matrix originalMatrix = new Matrix();
    private boolean initialized = false;
    /**
     * Displayed width divided by the initial X scale, so multiplying it by a current scale
     * estimates the displayed width at that zoom.
     */
    private float baseWidthScale;
    private float baseHeightScale;

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHandler = new TouchHandler();
        setOnTouchListener(touchHandler);
        setBackgroundColor(Color.WHITE);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Rectangle in view coordinates that a drag keeps the image covering: a move on an axis is
     * dropped when it would bring either image edge inside it.
     */
    public abstract RectF getLimitRect();

    /**
     * Image bounds in view coordinates, from the intrinsic size mapped through the current image
     * matrix; empty when no drawable is set.
     */
    private RectF getImageLocation() {
        RectF rect = new RectF();
        if (getDrawable() == null) return rect;
        rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(rect);

        return rect;
    }

    public void resetMatrix() {
        touchHandler.resetMatrix();
    }

    public Matrix getOriginalMatrix() {
        return originalMatrix;
    }

    public void rotate(float degrees) {
        touchHandler.rotate(degrees);
    }

    public void setScale(float scale, float px, float py) {
        touchHandler.setupScaleType();
        touchHandler.scaleTo(scale, px, py);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs only on the first draw, after layout, so the snapshot reflects FIT_CENTER at the
        // real view size; the flag is never reset.
        if (!initialized) {
            originalMatrix.set(getImageMatrix());
            float[] v = new float[9];
            originalMatrix.getValues(v);
            baseWidthScale = (this.getWidth()) / v[Matrix.MSCALE_X];
            // Subtracting twice the top offset gives the fitted image height when the image is
            // centred vertically; e.g. height 1920, offset 420 and scale 0.5 give (1920 - 840) /
            // 0.5 = 2160.
            baseHeightScale = (this.getHeight() - v[Matrix.MTRANS_Y] * 2) / v[Matrix.MSCALE_Y];
            initialized = true;
        }
    }

    /**
     * Touch listener that turns a single-finger move into a drag and a two-finger move into a
     * pinch zoom; MODE_LOCKED is set when the scale type is CENTER and stops a second finger from
     * entering zoom mode.
     */
    public class TouchHandler implements OnTouchListener {
        float maxScale = 20.0f;
        float doubleTapScale = 2.0f;
        private static final int MODE_DRAG = 1;
        private static final int MODE_ZOOM = 2;
        private static final int MODE_LOCKED = 3;
        private int touchMode = 0;
        private Matrix workMatrix = new Matrix();
        private PointF lastPoint = new PointF();
        private float lastDistance;

        /**
         * Sets an absolute scale on both axes; a px or py of exactly 0 keeps that axis's current
         * translation, and any other value becomes the new translation, not a pivot.
         */
        private void scaleTo(float scale, float px, float py) {
            workMatrix.set(getImageMatrix());

            float[] v = new float[9];
            workMatrix.getValues(v);

            limitScale(scale, v);
            v[Matrix.MSCALE_X] = scale;
            v[Matrix.MSCALE_Y] = scale;

            px = px == 0 ? v[Matrix.MTRANS_X] : px;
            py = py == 0 ? v[Matrix.MTRANS_Y] : py;
            v[Matrix.MTRANS_X] = px;
            v[Matrix.MTRANS_Y] = py;

            workMatrix.setValues(v);
            setImageMatrix(workMatrix);
        }

        /**
         * Returns 0 when the estimated displayed width is narrower than the view, else trims dx so
         * both image edges stay outside the view; e.g. width 2160, view 1080, translate -1000 and
         * dx -200 pass the bound -1080, so dx becomes -80.
         */
        private float clampTranslateX(float[] v, float dx) {
            final float viewWidth = getWidth();

            if (baseWidthScale * v[Matrix.MSCALE_X] < viewWidth) {
                return 0;
            } else if (v[Matrix.MTRANS_X] + dx > 0) {
                dx = -v[Matrix.MTRANS_X];
            } else if (v[Matrix.MTRANS_X] + dx < -(baseWidthScale * v[Matrix.MSCALE_X] - viewWidth)) {
                dx = -(baseWidthScale * v[Matrix.MSCALE_X] - viewWidth) - v[Matrix.MTRANS_X];
            }
            return dx;
        }

        private float clampTranslateY(float[] v, float dy) {
            final float viewHeight = getHeight();
            if (baseHeightScale * v[Matrix.MSCALE_Y] < viewHeight) {
                return 0;
            } else if (v[Matrix.MTRANS_Y] + dy > 0) {
                dy = -v[Matrix.MTRANS_Y];
            } else if (v[Matrix.MTRANS_Y] + dy < -(baseHeightScale * v[Matrix.MSCALE_Y] - viewHeight)) {
                dy = -(baseHeightScale * v[Matrix.MSCALE_Y] - viewHeight) - v[Matrix.MTRANS_Y];
            }
            return dy;
        }

        /**
         * Caps a relative factor so the current X scale times it stays at most maxScale; scale 16
         * with factor 1.5 would reach 24, so the factor becomes 20 / 16 = 1.25. There is no lower
         * bound.
         */
        private float limitScale(float scaleFactor, float[] v) {
            float scale = v[Matrix.MSCALE_X] * scaleFactor;
            if (scale > maxScale) {
                scaleFactor = maxScale / v[Matrix.MSCALE_X];
            }
            return scaleFactor;
        }

        private boolean isZoomedOut() {
            float[] cur = new float[9];
            float[] ori = new float[9];
            getImageMatrix().getValues(cur);
            originalMatrix.getValues(ori);

            return cur[Matrix.MSCALE_X] < ori[Matrix.MSCALE_X];
        }

        /**
         * Exact float comparison of the X scale with the snapshot, so any pinch step or double tap
         * that changed the scale counts as zoomed.
         */
        private boolean isZoomed() {
            float[] cur = new float[9];
            float[] ori = new float[9];
            getImageMatrix().getValues(cur);
            originalMatrix.getValues(ori);

            return cur[Matrix.MSCALE_X] != ori[Matrix.MSCALE_X];
        }

        private float spacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Called on each ACTION_DOWN after the mode is set, so with CENTER the lock overrides DRAG
         * for that gesture; otherwise MATRIX lets the following matrix edits show.
         */
        private void setupScaleType() {
            if (getScaleType() != ScaleType.CENTER) {
                setScaleType(ScaleType.MATRIX);
            } else {
                touchMode = MODE_LOCKED;
            }
        }

        private void resetMatrix() {
            setImageMatrix(originalMatrix);
            invalidate();
        }

        /**
         * Scales about the view centre, not the fingers' midpoint, by the ratio of new to previous
         * spacing, e.g. 200 then 300 gives 1.5. Spacings of 10 px or less are skipped and do not
         * update lastDistance.
         */
        private void onPinchZoom(MotionEvent e) {
            if (e.getPointerCount() < 2) return;

            float newDistance = spacing(e);
            if (newDistance > 10f) {
                float scaleFactor = newDistance / lastDistance;
                lastDistance = newDistance;

                workMatrix.set(getImageMatrix());

                float[] v = new float[9];
                workMatrix.getValues(v);

                scaleFactor = limitScale(scaleFactor, v);
                workMatrix.postScale(scaleFactor, scaleFactor, getWidth() / 2, getHeight() / 2);
                setImageMatrix(workMatrix);
            }
        }

        /**
         * Builds from the snapshot, so any drag offset is dropped: a zoomed image returns to the
         * fitted view, and an unzoomed one is scaled by doubleTapScale about the view centre.
         */
        public void doubleTapZoom() {
            float scale = isZoomed() ? 1.0f : doubleTapScale;
            workMatrix.set(originalMatrix);
            workMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(workMatrix);
        }

        public void rotate(float degrees) {
            Matrix matrix = getImageMatrix();
            matrix.postRotate(degrees, getWidth() / 2, getHeight() / 2);
            setImageMatrix(matrix);
            invalidate();
        }

        /**
         * Moves by the finger's offset from lastPoint once it exceeds 10 px; lastPoint advances
         * only then, so slow motion accumulates. An axis is kept only if the image still reaches
         * past both limit edges: with limit 0..1080 and left -50, dx 30 gives -20 and is kept,
         * while dx 60 gives 10 and is zeroed.
         */
        public void onDrag(MotionEvent event) {
            if (isZoomed()) {
                float dx = event.getX() - lastPoint.x;
                float dy = event.getY() - lastPoint.y;

                double distance = Math.sqrt(dx * dx + dy * dy);

                if (distance > 10) {
                    RectF location = getImageLocation();
                    RectF limit = getLimitRect();

                    dx = (location.left + dx < limit.left && location.right + dx > limit.right) ? dx : 0;
                    dy = (location.top + dy < limit.top && location.bottom + dy > limit.bottom) ? dy : 0;

                    lastPoint.set(event.getX(), event.getY());

                    workMatrix.set(getImageMatrix());

                    float[] v = new float[9];
                    workMatrix.getValues(v);

                    workMatrix.postTranslate(dx, dy);
                    setImageMatrix(workMatrix);
                }
            } else {
                float dx = event.getX() - lastPoint.x;
                float dy = event.getY() - lastPoint.y;
                Matrix matrix = getImageMatrix();
                double distance = Math.sqrt(dx * dx + dy * dy);

                if (distance > 10) {
                    RectF location = getImageLocation();
                    RectF limit = getLimitRect();

                    dx = (location.left + dx < limit.left && location.right + dx > limit.right) ? dx : 0;
                    dy = (location.top + dy < limit.top && location.bottom + dy > limit.bottom) ? dy : 0;

                    lastPoint.set(event.getX(), event.getY());

                    float[] v = new float[9];
                    matrix.getValues(v);

                    matrix.postTranslate(dx, dy);
                    setImageMatrix(matrix);
                    invalidate();
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN carries only the first finger, so this yields DRAG;
                    // setupScaleType below may replace it with LOCKED.
                    touchMode = event.getPointerCount() == 1 ? MODE_DRAG : MODE_ZOOM;
                    lastPoint.set(event.getX(), event.getY());
                    setupScaleType();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (touchMode == MODE_LOCKED) return true;

                    touchMode = MODE_ZOOM;
                    lastDistance = spacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // One finger drags; two fingers zoom about the view centre.
                    if (touchMode == MODE_DRAG) {
                        onDrag(event);
                    } else if (touchMode == MODE_ZOOM) {
                        onPinchZoom(event);
                    }
                    break;
                // The mode is kept, so with one finger left in ZOOM mode onPinchZoom returns early
                // until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
