/*
 * Displays an image that the user can pan with one finger or pinch-zoom with two, and that callers
 * can rotate or reset; a double-tap style zoom toggle is also provided. The first draw of each
 * image records the fitted matrix and derives baseScaleX/Y from it. Every gesture then switches to
 * MATRIX scale type and edits the displayed matrix, comparing its scale with the recorded one to
 * tell zoomed from unzoomed. setImageDrawable clears the record so the next draw takes it again.
 * The inner touch handler owns the gesture state and a scratch matrix reused by pinch, drag and
 * double-tap.
 */
package com.syralia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 能够缩放、拖拽图片,以及旋转的图片
 */

public class MatrixImageView extends AppCompatImageView {

    /**
     * 原始的效果矩阵
     */
    private Matrix originalMatrix = new Matrix();

    /**
     * 缩放拖拽效果处理
     */
    private ImageTouchHandler touchHandler;

    /**
     * 原始缩放X轴
     */
    private float baseScaleX;

    /**
     * 原始缩放Y轴
     */
    private float baseScaleY;

    /**
     * 是否初始化了
     */
    private boolean initialized = false;

    /**
     * Both constructors attach the same touch handling and start in FIT_CENTER, which gives the
     * fitted layout that onDraw records before any gesture switches to MATRIX.
     */
    public MatrixImageView(Context context) {
        super(context);
        touchHandler = new ImageTouchHandler();
        setOnTouchListener(touchHandler);
        setBackgroundColor(Color.BLACK);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Same setup as the single-argument constructor, for inflation from layout XML.
     */
    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHandler = new ImageTouchHandler();
        setOnTouchListener(touchHandler);
        setBackgroundColor(Color.BLACK);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * 恢复图片大小和位置到初始状态
     */
    public void resetImage() {
        // Puts back originalMatrix, the fitted state from the first draw of the current image, and drops any zoom, pan
        // or rotation.
        touchHandler.applyWorkMatrix();
    }

    /**
     * 旋转图片
     * @param step 旋转角度
     */
    public void rotateImage(float step) {
        // Rotates about the view centre on top of whatever zoom or pan is current; resetImage or a
        // new image drops the rotation.
        touchHandler.rotateBy(step);
    }

    /**
     * 获取图片原始变换矩阵
     * @return Matrix
     */
    public Matrix getOriginalMatrix() {
        // Returns the field itself, so a caller that edits it changes what resetImage and
        // doubleTapZoom return to.
        return originalMatrix;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A touch left the view in MATRIX; a new image is fitted again before its state is taken.
        if (getScaleType() == ScaleType.MATRIX) {
            setScaleType(ScaleType.FIT_CENTER);
        }
        super.setImageDrawable(drawable);
        // Cleared after the drawable is set, so the next onDraw captures the fitted matrix for
        // this image instead of keeping the previous one.
        initialized = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs once per image, on the first draw with an image after the base class has applied FIT_CENTER, so the matrix
        // captured here is the fitted layout that resetImage and doubleTapZoom return to.
        if (!initialized && getDrawable() != null) {
            // 获取原始矩阵
            originalMatrix.set(getImageMatrix());
            // Worked case: a 1080x1920 view fitting a 2160x1080 image gets scale 0.5 and
            // translate-y 690, so baseScaleX = 1080/0.5 = 2160 and baseScaleY = (1920 - 1380)/0.5
            // = 1080, the image's unscaled size when it fills the view's width.
            float[] f = new float[9];
            originalMatrix.getValues(f);
            // 获取原始缩放比例
            baseScaleX = getWidth() / f[Matrix.MSCALE_X];
            baseScaleY = (getHeight() - (f[Matrix.MTRANS_Y] * 2)) / f[Matrix.MSCALE_Y];
            // Set after the first draw with an image, so later scale-type changes and matrix edits
            // do not overwrite originalMatrix until the image is replaced.
            initialized = true;
        }
    }

    /**
     * Holds the state of one touch sequence: the mode chosen on ACTION_DOWN or a second finger,
     * the last applied drag point, and the finger spacing of the last pinch step.
     */
    public class ImageTouchHandler implements OnTouchListener {
        private Matrix workMatrix;

        // 独指控制
        private final static int MODE_DRAG = 1;
        // 双指控制
        private final static int MODE_ZOOM = 2;
        // 锁定，不处理缩放和拖拽
        private final static int MODE_LOCKED = 3;
        /**
         * 0 until the first touch; onTouch handles neither 0 nor MODE_LOCKED on move, so moves are
         * ignored in both.
         */
        private int touchMode = 0;
        private PointF lastTouchPoint = new PointF();
        private float pinchDistance;
        /**
         * maxScale caps the absolute matrix scale value, not a multiple of the fitted scale;
         * doubleTapScale multiplies the fitted matrix.
         */
        float maxScale = 6.0f;
        float doubleTapScale = 2.0f;

        public ImageTouchHandler() {
            workMatrix = new Matrix();
        }

        /**
         * 约束拖拽边界
         */
        private float constrainX(float[] matrixValues, float x) {
            // Returns the x shift a drag may apply: 0 when the scaled image (baseScaleX times
            // current scale) is narrower than the view, else x clamped so the left edge stays at
            // or left of 0 and the right edge at or right of the view's width. Example: width
            // 1080, scaled image 2160, translate -500; x = +600 would reach +100, so 500 is
            // returned.
            float width = getWidth();
            int offset = 0;

            if (baseScaleX * matrixValues[Matrix.MSCALE_X] < width) {
                return 0;
            } else {
                if (matrixValues[Matrix.MTRANS_X] + x > offset)
                    return -matrixValues[Matrix.MTRANS_X];
                if (matrixValues[Matrix.MTRANS_X] + x < -(
                        (baseScaleX * matrixValues[Matrix.MSCALE_X]) - width - offset))
                    return -((baseScaleX * matrixValues[Matrix.MSCALE_X]) - width
                            - offset)
                            - matrixValues[Matrix.MTRANS_X];
            }
            return x;
        }

        /**
         * Same clamp as constrainX along the vertical axis, using baseScaleY and the view height.
         */
        private float constrainY(float[] matrixValues, float y) {
            float height = getHeight();
            int offset = 0;

            if (baseScaleY * matrixValues[Matrix.MSCALE_Y] < height) {
                return 0;
            } else {
                if (matrixValues[Matrix.MTRANS_Y] + y > offset)
                    return -matrixValues[Matrix.MTRANS_Y];
                if (matrixValues[Matrix.MTRANS_Y] + y < -(
                        (baseScaleY * matrixValues[Matrix.MSCALE_Y]) - height - offset))
                    return -((baseScaleY * matrixValues[Matrix.MSCALE_Y]) - height
                            - offset)
                            - matrixValues[Matrix.MTRANS_Y];

                return y;
            }
        }

        /**
         * 控制缩放，设置最大范围，防止过大而模糊
         */
        private float applyPinchScale(float scale, float[] matrixValues) {
            // Limits the step so the resulting scale stops at maxScale: at scale 4 a step of 2
            // would give 8, so the step becomes 6/4 = 1.5. Only the upper end is limited.
            if (matrixValues[Matrix.MSCALE_X] * scale > maxScale)
                scale = maxScale / matrixValues[Matrix.MSCALE_X];
            final float sx = scale;
            final float sy = scale;
            // Scales about the view centre, not the midpoint between the fingers.
            final float px = getWidth() / 2;
            final float py = getHeight() / 2;
            workMatrix.postScale(sx, sy, px, py);

            return scale;
        }

        /**
         * 图片是否缩小
         */
        private boolean isZoomedOut() {
            // True when the displayed horizontal scale is below the fitted one recorded in onDraw.
            final Matrix m = getImageMatrix();
            float[] f = new float[9];
            m.getValues(f);
            float scaleX = f[Matrix.MSCALE_X];
            originalMatrix.getValues(f);
            if (scaleX < f[Matrix.MSCALE_X]) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Distance in pixels between the first two pointers; callers must ensure at least two
         * pointers are down.
         */
        private float spacing(MotionEvent event) {
            float scaleX = event.getX(1) - event.getX(0);
            float scaleY = event.getY(1) - event.getY(0);
            return (float) Math.sqrt((scaleX * scaleX + scaleY * scaleY));
        }

        // 按下时，缩放类型不是CENTER则改为可拖拽的MATRIX，否则锁定
        private void prepareTouchDown() {
            // Leaving FIT_CENTER for MATRIX lets later setImageMatrix calls take effect; with
            // CENTER the touch is locked instead, overriding the mode onTouch just chose.
            if (getScaleType() != ScaleType.CENTER) {
                setScaleType(ScaleType.MATRIX);
            } else {
                // no operations allowed
                touchMode = MODE_LOCKED;
            }
        }

        // 判断图片是否缩放过
        private boolean isZoomed() {
            // Compares only the x scale term with the fitted one by exact float equality, so any
            // pinch step or double-tap zoom counts as zoomed, and so does a rotation that changes
            // that term.
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            float scaleX1 = values[Matrix.MSCALE_X];
            originalMatrix.getValues(values);
            float scaleX2 = values[Matrix.MSCALE_X];
            if (scaleX1 != scaleX2) {
                return true;
            } else {
                return false;
            }
        }

        // 初始图片
        private void applyWorkMatrix() {
            // Ignores workMatrix and restores the fitted matrix captured in onDraw.
            setImageMatrix(originalMatrix);
            invalidate();
        }

        // 双指缩放事件
        private void handlePinch(MotionEvent event) {
            if (event.getPointerCount() < 2) {
                return;
            }
            float spacing = spacing(event);
            // Fingers closer than 10 px are ignored, and pinchDistance then keeps its previous
            // value.
            if (spacing > 10f) {
                // Each move scales by the ratio to the previous step's spacing, so steps compound:
                // 200 px to 220 px gives 1.1, then 220 to 242 gives another 1.1.
                float scale = spacing / pinchDistance;
                pinchDistance = spacing;
                // Starts from the displayed matrix so earlier pan, zoom and rotation are kept.
                workMatrix.set(getImageMatrix());
                float[] mtxValues = new float[9];
                workMatrix.getValues(mtxValues);
                applyPinchScale(scale, mtxValues);
                setImageMatrix(workMatrix);
            }
        }

        // 双击缩放事件
        public void doubleTapZoom() {
            // Toggle: at the fitted scale it zooms to doubleTapScale times the fitted matrix about
            // the view centre; at any other scale, scale 1 returns exactly to the fitted matrix,
            // dropping pan and rotation.
            float scale = 1;
            if (!this.isZoomed()) {
                scale = doubleTapScale;
            }
            workMatrix.set(originalMatrix);
            final float sx = scale;
            final float sy = scale;
            final float px = getWidth() / 2;
            final float py = getHeight() / 2;
            workMatrix.postScale(sx, sy, px, py);
            setImageMatrix(workMatrix);
        }

        /**
         * 以视图中心旋转图片
         *
         * @param step 旋转角度
         */
        public void rotateBy(float step) {
            // Rotation accumulates: two calls with 90 turn the image 180 degrees around the view
            // centre.
            Matrix m = getImageMatrix();
            m.postRotate(step, MatrixImageView.this.getWidth() / 2,
                    MatrixImageView.this.getHeight() / 2);
            setImageMatrix(m);
            invalidate();
        }

        public void handleDrag(MotionEvent event) {
            // Both branches pan by the finger's movement since lastTouchPoint; the zoomed one
            // builds the result in workMatrix, the other edits the displayed matrix and
            // invalidates.
            if (isZoomed()) {
                float dx = event.getX() - lastTouchPoint.x;
                float dy = event.getY() - lastTouchPoint.y;
                float dragDistance = (float) Math.sqrt(dx * dx + dy
                        * dy);
                // Moves of 10 px or less are not applied and lastTouchPoint stays put, so small
                // moves add up until they pass the threshold: three 4 px moves apply one 12 px
                // shift.
                if (dragDistance > 10) {
                    lastTouchPoint.set(event.getX(), event.getY());
                    workMatrix.set(getImageMatrix());
                    float[] values = new float[9];
                    workMatrix.getValues(values);
                    workMatrix.postTranslate(dx, dy);
                    setImageMatrix(workMatrix);
                }
            } else {
                float dx = event.getX() - lastTouchPoint.x;
                float dy = event.getY() - lastTouchPoint.y;
                Matrix m = getImageMatrix();
                float dragDistance = (float) Math.sqrt(dx * dx + dy * dy);
                if (dragDistance > 10) {
                    lastTouchPoint.set(event.getX(), event.getY());
                    float[] values = new float[9];
                    m.getValues(values);
                    m.postTranslate(dx, dy);
                    setImageMatrix(m);
                    invalidate();
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN, ACTION_POINTER_DOWN and ACTION_MOVE change anything; lifting a
            // finger leaves touchMode as is, so after a pinch the mode stays MODE_ZOOM and
            // one-finger moves do nothing until the next ACTION_DOWN.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = (event.getPointerCount() == 1) ? MODE_DRAG : MODE_ZOOM;
                    lastTouchPoint.set(event.getX(), event.getY());
                    // Runs after the mode is chosen so that a CENTER scale type can replace it
                    // with MODE_LOCKED.
                    prepareTouchDown();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // do not allow 2nd finger while locked
                    if (touchMode == MODE_LOCKED) {
                        return true;
                    }
                    touchMode = MODE_ZOOM;
                    // Baseline spacing that the first pinch step in handlePinch divides by.
                    pinchDistance = spacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == MODE_ZOOM) {
                        handlePinch(event);
                    } else if (touchMode == MODE_DRAG) {
                        handleDrag(event);
                    }
                    break;
            }
            // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
            // this listener.
            return true; // indicate event was handled
        }

    }

}
