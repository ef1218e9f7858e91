/*
 * Image view for cropping, built on MatrixImageView, that dims everything outside a vertically
 * centred crop window and can cut that window out of the displayed image as a bitmap. On the first
 * onDraw, once the view has a size, it computes cropRect, then the grid points and corner handle
 * rects from it. Once a drawable is present, it fits the image to the window a single time. Each
 * draw paints either a circular or a rectangular cut-out, chosen by realImage. getLimitRect
 * exposes cropRect, and cropBitmap re-renders the drawable through the current image matrix and
 * cuts out the band between verticalMargin and cropRect.bottom.
 */
package com.syralia.mine.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.syralia.comp.base.ui.DensityUtil;

import java.nio.ByteBuffer;

public class CutImageView extends MatrixImageView {

    private final static int NO_FLAG = 0;

    /**
     * Set once the geometry has been computed from the measured size and never cleared, so a later
     * size change keeps the first geometry.
     */
    private boolean initialized2 = false;
    /**
     * Chooses the mask: false (the default) draws a circular window, true a rectangular one.
     */
    private boolean realImage = false;
    /**
     * Set after the first fit of a non-null drawable, so initImageScale runs once rather than on
     * every redraw.
     */
    private boolean imageFitted = false;
    /**
     * Gap between the view's top and cropRect.top, and between cropRect.bottom and the view's
     * bottom; it is also the y origin for the grid rows and for the crop in cropBitmap.
     */
    private float verticalMargin;

    /**
     * 画笔
     */
    private Paint paint = new Paint();
    /**
     * 裁剪区域
     */
    private RectF cropRect = new RectF();

    /**
     * 上、下、左、右方向的4个水平、垂直的白色RectF区域
     */
    private RectF topLeftHorizontalHandle = new RectF();
    private RectF topLeftVerticalHandle = new RectF();
    private RectF topRightHorizontalHandle = new RectF();
    private RectF topRightVerticalHandle = new RectF();
    private RectF bottomLeftHorizontalHandle = new RectF();
    private RectF bottomLeftVerticalHandle = new RectF();
    private RectF bottomRightHorizontalHandle = new RectF();
    private RectF bottomRightVerticalHandle = new RectF();

    /**
     * 裁剪框内部区域的水平、垂直分割点
     */
    private PointF gridTopLeft = new PointF();
    private PointF gridTopRight = new PointF();
    private PointF gridBottomLeft = new PointF();
    private PointF gridBottomRight = new PointF();
    private PointF gridRightTop = new PointF();
    private PointF gridRightBottom = new PointF();
    private PointF gridLeftTop = new PointF();
    private PointF gridLeftBottom = new PointF();


    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black shows wherever the image does not cover the view, matching the mask colour.
        setBackgroundColor(Color.BLACK);

    }

    /**
     * Draws two vertical and two horizontal lines at the thirds of the window, using the points
     * from updateGridPoints. The path effect is reset because paint is shared with the other draw
     * methods.
     */
    private void drawGridLines(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(DensityUtil.dp2pxFloat(getContext(), 1.0f));
        canvas.drawLine(gridTopLeft.x, gridTopLeft.y, gridBottomLeft.x, gridBottomLeft.y, paint);
        canvas.drawLine(gridTopRight.x, gridTopRight.y, gridBottomRight.x, gridBottomRight.y, paint);
        canvas.drawLine(gridLeftTop.x, gridLeftTop.y, gridRightTop.x, gridRightTop.y, paint);
        canvas.drawLine(gridLeftBottom.x, gridLeftBottom.y, gridRightBottom.x, gridRightBottom.y, paint);
    }

    private void drawCircleMask(Canvas canvas) {
        // Drawing into an offscreen layer means the DST_OUT fill below erases only the mask
        // painted here, not the image the base class already drew. restoreToCount then composites
        // the holed mask over the image.
        int saveFlag = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // Alpha 183 of 255 makes the area outside the window a dark, mostly opaque black.
        paint.setAlpha(183);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        // setColor resets alpha to opaque, so setAlpha has to follow it. Once the circle is
        // punched out, this faint tint stays visible only in the corners of cropRect outside the
        // circle.
        paint.setColor(Color.WHITE);
        paint.setAlpha(20);
        canvas.drawRect(cropRect, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1.0f));
        // The circle is centred on the view rather than on cropRect, with a radius of half the
        // crop width, so it lines up with the window only while cropRect is centred.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, cropRect.width() / 2, paint);

        // DST_OUT clears destination pixels wherever this fill lands, punching a clear circle
        // through the mask. The inner half of the border stroke just drawn is erased with it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, cropRect.width() / 2, paint);
        canvas.restoreToCount(saveFlag);
        // Reset because paint is shared; leaving DST_OUT set would make later draws erase instead
        // of paint.
        paint.setXfermode(null);
    }

    private void drawRectMask(Canvas canvas) {
        int saveFlag = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAlpha(183);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1.0f));
        canvas.drawRect(cropRect, paint);
        // Same layer technique as the circle mask, but here the hole matches cropRect exactly and
        // there is no inner tint.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(cropRect, paint);
        canvas.restoreToCount(saveFlag);
        paint.setXfermode(null);
    }

    private void drawCornerHandles(Canvas canvas) {

        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        //左上
        canvas.drawRect(topLeftHorizontalHandle, paint);
        canvas.drawRect(topLeftVerticalHandle, paint);
        //右上
        canvas.drawRect(topRightHorizontalHandle, paint);
        canvas.drawRect(topRightVerticalHandle, paint);
        //左下
        canvas.drawRect(bottomLeftHorizontalHandle, paint);
        canvas.drawRect(bottomLeftVerticalHandle, paint);
        //右下
        canvas.drawRect(bottomRightHorizontalHandle, paint);
        canvas.drawRect(bottomRightVerticalHandle, paint);
    }

    /**
     * Scales the drawable so its shorter side fills the window and centres it along the longer
     * side. A 1000x2000 drawable with a 1080-wide cropRect gets scale 1.08, and in a 1920-tall
     * view the vertical value passed is (1920 - 2160) / 2 = -120. It reads the drawable bounds,
     * and a square drawable matches neither branch, so it is left unscaled.
     */
    private void initImageScale() {

        Drawable drawable = getDrawable();
        Rect rect = drawable.copyBounds();
        if (rect.height() > rect.width()) {
            float scaleRate = cropRect.width() / rect.width();
            setScale(scaleRate, cropRect.left, (getHeight() - rect.height() * scaleRate) / 2);
        } else if (rect.width() > rect.height()) {
            float scaleRate = cropRect.height() / rect.height();
            setScale(scaleRate, (getWidth() - rect.width() * scaleRate) / 2, cropRect.top);
        }

    }

    /**
     * Column x values sit at the thirds between dp2pxFloat(0) and cropRect.right, and row y values
     * at the thirds between verticalMargin and cropRect.bottom. For example, a margin of 420 and a
     * bottom of 1500 give rows at 780 and 1140. This must run after initCropRect.
     */
    private void updateGridPoints() {
        gridTopLeft.x = DensityUtil.dp2pxFloat(getContext(), 0f) + (cropRect.right - DensityUtil.dp2pxFloat(getContext(), 0f)) * (1 / 3f);
        gridTopLeft.y = cropRect.top;
        gridTopRight.x = DensityUtil.dp2pxFloat(getContext(), 0f) + (cropRect.right - DensityUtil.dp2pxFloat(getContext(), 0f)) * (2 / 3f);
        gridTopRight.y = cropRect.top;
        gridLeftTop.x = cropRect.left;
        gridLeftTop.y = verticalMargin + (cropRect.bottom - verticalMargin) * (1 / 3f);
        gridLeftBottom.x = cropRect.left;
        gridLeftBottom.y = verticalMargin + (cropRect.bottom - verticalMargin) * (2 / 3f);
        gridBottomLeft.x = DensityUtil.dp2pxFloat(getContext(), 0f) + (cropRect.right - DensityUtil.dp2pxFloat(getContext(), 0f)) * (1 / 3f);
        gridBottomLeft.y = cropRect.bottom;
        gridBottomRight.x = DensityUtil.dp2pxFloat(getContext(), 0f) + (cropRect.right - DensityUtil.dp2pxFloat(getContext(), 0f)) * (2 / 3f);
        gridBottomRight.y = cropRect.bottom;
        gridRightTop.x = cropRect.right;
        gridRightTop.y = verticalMargin + (cropRect.bottom - verticalMargin) * (1 / 3f);
        gridRightBottom.x = cropRect.right;
        gridRightBottom.y = verticalMargin + (cropRect.bottom - verticalMargin) * (2 / 3f);
    }

    /**
     * Centres a window vertically whose height equals the view width less one dp offset. In a
     * 1080x1920 view with a zero offset, verticalMargin is (1920 - 1080) / 2 = 420 and cropRect is
     * (0, 420, 1080, 1500). A view wider than it is tall gives a negative margin.
     */
    private void initCropRect() {

        verticalMargin = (getHeight() - (getWidth() - DensityUtil.dp2pxFloat(getContext(), 0f))) / 2;

        cropRect.left = DensityUtil.dp2pxFloat(getContext(), 0f);
        cropRect.top = verticalMargin;
        cropRect.right = getWidth() - DensityUtil.dp2pxFloat(getContext(), 0f);
        cropRect.bottom = getHeight() - verticalMargin;

    }

    /**
     * Each corner gets a horizontal and a vertical bar, 2dp thick and about 20dp long, placed just
     * outside cropRect. For the top-left corner, the horizontal bar runs from 2dp left of
     * cropRect.left to 20dp right of it, and from 2dp above cropRect.top down to that edge.
     */
    private void updateCornerRects() {
        //左上角
        topLeftHorizontalHandle.left = cropRect.left - DensityUtil.dp2pxFloat(getContext(), 2f);
        topLeftHorizontalHandle.top = cropRect.top - DensityUtil.dp2pxFloat(getContext(), 2f);
        topLeftHorizontalHandle.right = cropRect.left + DensityUtil.dp2pxFloat(getContext(), 20f);
        topLeftHorizontalHandle.bottom = cropRect.top;

        topLeftVerticalHandle.left = topLeftHorizontalHandle.left;
        topLeftVerticalHandle.top = topLeftHorizontalHandle.top;
        topLeftVerticalHandle.right = topLeftVerticalHandle.left + DensityUtil.dp2pxFloat(getContext(), 2f);
        topLeftVerticalHandle.bottom = topLeftHorizontalHandle.top + DensityUtil.dp2pxFloat(getContext(), 20f);

        //右上角
        topRightHorizontalHandle.left = cropRect.right - DensityUtil.dp2pxFloat(getContext(), 18f);
        topRightHorizontalHandle.top = cropRect.top - DensityUtil.dp2pxFloat(getContext(), 2f);
        topRightHorizontalHandle.right = cropRect.right + DensityUtil.dp2pxFloat(getContext(), 2f);
        topRightHorizontalHandle.bottom = cropRect.top;

        // The top-right vertical bar starts at (right - 18dp) + 18dp, which is cropRect.right, so
        // it sits just outside the right edge.
        topRightVerticalHandle.left = topRightHorizontalHandle.left + DensityUtil.dp2pxFloat(getContext(), 18f);
        topRightVerticalHandle.top = topRightHorizontalHandle.top;
        topRightVerticalHandle.right = topRightVerticalHandle.left + DensityUtil.dp2pxFloat(getContext(), 2f);
        topRightVerticalHandle.bottom = topRightHorizontalHandle.top + DensityUtil.dp2pxFloat(getContext(), 20f);

        //左下角
        bottomLeftHorizontalHandle.left = cropRect.left - DensityUtil.dp2pxFloat(getContext(), 2f);
        bottomLeftHorizontalHandle.top = cropRect.bottom;
        bottomLeftHorizontalHandle.right = cropRect.left + DensityUtil.dp2pxFloat(getContext(), 20f);
        bottomLeftHorizontalHandle.bottom = cropRect.bottom + DensityUtil.dp2pxFloat(getContext(), 2f);

        bottomLeftVerticalHandle.left = bottomLeftHorizontalHandle.left;
        bottomLeftVerticalHandle.top = bottomLeftHorizontalHandle.top - DensityUtil.dp2pxFloat(getContext(), 18f);
        bottomLeftVerticalHandle.right = bottomLeftHorizontalHandle.left + DensityUtil.dp2pxFloat(getContext(), 2f);
        bottomLeftVerticalHandle.bottom = bottomLeftHorizontalHandle.bottom - DensityUtil.dp2pxFloat(getContext(), 2f);

        //右下角
        bottomRightHorizontalHandle.left = cropRect.right - DensityUtil.dp2pxFloat(getContext(), 18f);
        bottomRightHorizontalHandle.top = cropRect.bottom;
        bottomRightHorizontalHandle.right = cropRect.right + DensityUtil.dp2pxFloat(getContext(), 2f);
        bottomRightHorizontalHandle.bottom = cropRect.bottom + DensityUtil.dp2pxFloat(getContext(), 2f);

        bottomRightVerticalHandle.left = cropRect.right;
        bottomRightVerticalHandle.top = cropRect.bottom - DensityUtil.dp2pxFloat(getContext(), 18f);
        bottomRightVerticalHandle.right = cropRect.right + DensityUtil.dp2pxFloat(getContext(), 2f);
        bottomRightVerticalHandle.bottom = cropRect.bottom;
    }

    /**
     * Returns the live cropRect, not a copy. Before the first draw it is still an empty RectF.
     */
    @Override
    public RectF getLimitRect() {
        return cropRect;
    }

    /**
     * Rebuilds the unmasked image as positioned on screen and cuts out the crop band. It returns
     * null when no drawable is set; a drawable that is neither a GifDrawable nor a BitmapDrawable
     * fails the cast.
     */
    public Bitmap cropBitmap() {

        Bitmap bitmap;
        Drawable drawable = getDrawable();
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            GifBitmapProvider provider = new GifBitmapProvider(Glide.get(getContext()).getBitmapPool());
            // For a GIF only one frame is used: Glide's stored first frame or, when that is null,
            // the frame the decoder yields after one advance over the GIF's byte buffer.
            ByteBuffer byteBuffer = gifDrawable.getBuffer();
            StandardGifDecoder decoder = new StandardGifDecoder(provider);
            decoder.setData(new GifHeaderParser().setData(byteBuffer).parseHeader(), byteBuffer);
            bitmap = gifDrawable.getFirstFrame();
            if (bitmap == null) {
                decoder.advance();
                bitmap = decoder.getNextFrame();
            }
        } else {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable == null) {
                return null;
            }
            bitmap = bitmapDrawable.getBitmap();
        }

        // A view-sized canvas drawn through getImageMatrix into the drawable's bounds reproduces
        // the image's current on-screen placement, so cropping in view coordinates matches the
        // display.
        Bitmap canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.setMatrix(getImageMatrix());
        Rect originalRect = new Rect();
        drawable.copyBounds(originalRect);
        canvas.drawBitmap(bitmap, null, originalRect, paint);
        // The crop starts at x = dp2px(0) and y = verticalMargin, with the width being the view
        // width less that x offset and the height cropRect.bottom - verticalMargin, each truncated
        // to int. In a 1080x1920 view with a zero offset, a margin of 420 and a bottom of 1500,
        // this cuts a 1080x1080 bitmap starting at (0, 420).
        int width = getWidth() - DensityUtil.dp2px(getContext(), 0);
        int height = (int) cropRect.bottom - (int) verticalMargin;
        Bitmap cutBitmap = Bitmap.createBitmap(canvasBitmap, DensityUtil.dp2px(getContext(), 0), (int) verticalMargin, width, height);
        // The full-view intermediate is recycled at once because only cutBitmap is returned.
        canvasBitmap.recycle();
        return cutBitmap;
    }

    /**
     * The base class draws the image first so the mask lands on top. Geometry waits for the first
     * draw because the width and height are known only after layout, and the order matters because
     * the grid and handles read cropRect. The fit then waits until a drawable is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!initialized2) {
            initCropRect();
            updateGridPoints();
            updateCornerRects();
            initialized2 = true;
        }
        if (!realImage) {
            drawCircleMask(canvas);
        } else {
            drawRectMask(canvas);
        }
        if (!imageFitted && getDrawable() != null) {
            initImageScale();
            imageFitted = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the flag; the new mask appears on the next draw, since no redraw is requested
     * here.
     */
    public void setIsRealImage(boolean isRealImage) {
        this.realImage = isRealImage;
    }
}
