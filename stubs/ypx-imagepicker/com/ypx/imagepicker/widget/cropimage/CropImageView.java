// Stand-in for YImagePicker (com.ypx.imagepicker) widget.cropimage.CropImageView, with the app fork's
// OnMatrixListener: an ImageView that shows its image through a matrix over a crop frame of the set ratio,
// pans and pinch-zooms it (up to maxScale; kept covering the frame unless bounce is enabled), shades the
// outside of the frame with the mask colour, and cuts the framed part out as a bitmap.
package com.ypx.imagepicker.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {

    /** Told of each change of the image matrix (a copy). */
    public interface OnMatrixListener {
        void onMatrixChanged(Matrix matrix);
    }

    private final Matrix matrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private OnMatrixListener onMatrixListener;
    private float maxScale = 4f;
    private boolean enabled = true;
    private boolean rotateEnable = true;
    private boolean scaleEnable = true;
    private boolean canShowTouchLine = true;
    private boolean doubleScaleEnable = true;
    private boolean bounceEnable = true;
    private int cropRatioX = -1;
    private int cropRatioY = -1;
    private int maskColor = 0;
    private boolean touching;
    private float lastX;
    private float lastY;
    private boolean matrixInitialized;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        maskPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xAAFFFFFF);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = currentScale() / baseScale();
                if (scale * factor > maxScale) {
                    factor = maxScale / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    // ---------------------------------------------------------------- settings

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /** Turns touch handling on. */
    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void setRotateEnable(boolean rotateEnable) {
        this.rotateEnable = rotateEnable;
    }

    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
    }

    public void setCanShowTouchLine(boolean canShowTouchLine) {
        this.canShowTouchLine = canShowTouchLine;
    }

    public void setDoubleScaleEnable(boolean doubleScaleEnable) {
        this.doubleScaleEnable = doubleScaleEnable;
    }

    /** With bounce on, the image may be moved off the frame; with it off, it always covers the frame. */
    public void setBounceEnable(boolean bounceEnable) {
        this.bounceEnable = bounceEnable;
    }

    /** A ratio of width x to height y; a value of 0 or less frames the whole view. */
    public void setCropRatio(int x, int y) {
        cropRatioX = x;
        cropRatioY = y;
        updateCropRect();
        resetMatrix();
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    public void setOnMatrixListener(OnMatrixListener listener) {
        onMatrixListener = listener;
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    // ---------------------------------------------------------------- image and matrix

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (matrix == null) {
            return; // still in the ImageView constructor
        }
        matrixInitialized = false;
        resetMatrix();
    }

    @Override
    public void setImageMatrix(Matrix newMatrix) {
        if (newMatrix != null && matrix != null) {
            matrix.set(newMatrix);
            matrixInitialized = true;
        }
        super.setImageMatrix(newMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropRect();
        if (!matrixInitialized) {
            resetMatrix();
        }
    }

    private void updateCropRect() {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            cropRect.setEmpty();
            return;
        }
        if (cropRatioX <= 0 || cropRatioY <= 0) {
            cropRect.set(0, 0, width, height);
            return;
        }
        float cropWidth = width;
        float cropHeight = width * cropRatioY / cropRatioX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * cropRatioX / cropRatioY;
        }
        float left = (width - cropWidth) / 2f;
        float top = (height - cropHeight) / 2f;
        cropRect.set(left, top, left + cropWidth, top + cropHeight);
    }

    /** Fits the image to cover the crop frame, centred. */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || cropRect.isEmpty() || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = baseScale();
        float dx = cropRect.centerX() - drawable.getIntrinsicWidth() * scale / 2f;
        float dy = cropRect.centerY() - drawable.getIntrinsicHeight() * scale / 2f;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(dx, dy);
        matrixInitialized = true;
        applyMatrix();
    }

    private float baseScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return 1f;
        }
        return Math.max(cropRect.width() / drawable.getIntrinsicWidth(),
                cropRect.height() / drawable.getIntrinsicHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /** Keeps the image covering the crop frame: no smaller than the frame, no gap at any edge. */
    private void constrain() {
        if (getDrawable() == null || cropRect.isEmpty()) {
            return;
        }
        float minScale = baseScale();
        float scale = currentScale();
        if (scale < minScale) {
            float factor = minScale / scale;
            matrix.postScale(factor, factor, cropRect.centerX(), cropRect.centerY());
        }
        RectF bounds = imageBounds();
        float dx = 0;
        float dy = 0;
        if (bounds.left > cropRect.left) {
            dx = cropRect.left - bounds.left;
        } else if (bounds.right < cropRect.right) {
            dx = cropRect.right - bounds.right;
        }
        if (bounds.top > cropRect.top) {
            dy = cropRect.top - bounds.top;
        } else if (bounds.bottom < cropRect.bottom) {
            dy = cropRect.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        super.setImageMatrix(matrix);
        if (onMatrixListener != null) {
            onMatrixListener.onMatrixChanged(new Matrix(matrix));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (scaleEnable) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastX = focusX(event);
                lastY = focusY(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = focusX(event);
                float y = focusY(event);
                if (!scaleDetector.isInProgress() || event.getPointerCount() > 1) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    applyMatrix();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (!bounceEnable) {
                    constrain();
                }
                applyMatrix();
                break;
            default:
                break;
        }
        return true;
    }

    private static float focusX(MotionEvent event) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) {
                continue;
            }
            sum += event.getX(i);
            count++;
        }
        return count == 0 ? event.getX() : sum / count;
    }

    private static float focusY(MotionEvent event) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) {
                continue;
            }
            sum += event.getY(i);
            count++;
        }
        return count == 0 ? event.getY() : sum / count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        if (maskColor != 0) {
            maskPaint.setColor(maskColor);
            maskPath.reset();
            maskPath.setFillType(Path.FillType.EVEN_ODD);
            maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            maskPath.addRect(cropRect, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
        }
        if (touching && canShowTouchLine) {
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3f;
                float y = cropRect.top + cropRect.height() * i / 3f;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, linePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, linePaint);
            }
        }
    }

    // ---------------------------------------------------------------- crop

    /** The part of the image inside the crop frame, at screen scale, over the given background colour. */
    public Bitmap generateCropBitmapFromView(int backgroundColor) {
        if (cropRect.isEmpty()) {
            updateCropRect();
        }
        int width = Math.max(1, Math.round(cropRect.width()));
        int height = Math.max(1, Math.round(cropRect.height()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            canvas.translate(-cropRect.left, -cropRect.top);
            canvas.concat(matrix);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
