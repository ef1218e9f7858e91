/*
 * Scales a TextureView's content with a transform matrix so frames of a given width-to-height
 * ratio show undistorted. Each of the four setters reads the view's current width and height and
 * derives one or two scale factors from the requested ratio. It applies them through setTransform
 * about the view centre, stores the displayed size in scaledWidth and scaledHeight, and passes
 * that size to the listener. The maths uses the laid-out size, so the view must have been measured
 * first; with a zero width the float divisions give infinity or NaN.
 */
package com.syralia.media.core.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 功能：一个可以根据预览或录制视频的长宽变换比例的TextureView，从而解决比例不一致的问题
 */

public class AutoFitTextureView extends TextureView {

    //比例设置
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    //缩放后的大小（像素）
    private int scaledWidth = 0;
    private int scaledHeight = 0;

    /**
     * Only one listener is held; setting another replaces it, and null turns notifications off.
     */
    private OnScaleListener scaleListener;

    public interface OnScaleListener {
        void onScaleChanged(int width, int height);
    }

    private void notifyScaleListener() {
        if (null != scaleListener) {
            scaleListener.onScaleChanged(scaledWidth, scaledHeight);
        }
    }

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Non-opaque so that whatever lies behind the view shows through where the scaled content
        // does not cover it.
        setOpaque(false);
    }

    /**
     * Scales only horizontally, so the content keeps the full view height. For a 1080x1920 view
     * and a 3:4 ratio, scaleWidth is 0.75*1920 = 1440 and scaleRatio is 1440/1080 ≈ 1.33, so the
     * content overflows both sides and the listener gets 1440x1920.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;

        float scaleWidth = (float) width / height * getHeight();

        float scaleRatio = 1.0f;

        // The ratio is the scaled width over the view width, whether the content is wider or narrower than the view.
        scaleRatio = scaleWidth / getWidth();

        Matrix matrix = new Matrix();

        matrix.postScale(scaleRatio, 1.0f, getWidth() / 2, getHeight() / 2);

        setTransform(matrix);

        scaledWidth = (int) scaleWidth;
        scaledHeight = getHeight();

        notifyScaleListener();
    }

    /**
     * Uses the same horizontal-only scaling, but first turns the ratio to portrait, so 1920x1080
     * is treated as 1080x1920. It neither rejects negative sizes nor updates ratioWidth and
     * ratioHeight.
     */
    public void setAspectRatioForSmall(int width, int height) {

        if (width > height) {
            int tmp = width;

            width = height;
            height = tmp;
        }

        float scaleWidth = (float) width / height * getHeight();

        float scaleRatio = scaleWidth / getWidth();

        Matrix matrix = new Matrix();

        //小窗口只适配高度，不需要铺满宽度
        matrix.postScale(scaleRatio, 1f, getWidth() / 2, getHeight() / 2);

        setTransform(matrix);

        scaledWidth = (int) scaleWidth;
        scaledHeight = getHeight();

        notifyScaleListener();
    }

    public void setOnScaleListener(OnScaleListener listener) {
        this.scaleListener = listener;
    }

    /**
     * Fits the content inside the view by shrinking one axis. A 1080x1920 view with 4:3 gives
     * scaleHeight 810, so yRatio is 810/1920 and the result is 1080x810; with 9:32 scaleHeight is
     * 3840, so xRatio is 0.5 and the result is 540x1920.
     */
    public void setPreviewAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;

        // Height the content would take when filling the view's width
        float aspectRatio = (float) width / height;
        float scaleHeight = getWidth() / aspectRatio;

        float xRatio = 1.0f;
        float yRatio = 1.0f;
        if (scaleHeight > getHeight()) {
            xRatio = getHeight() / scaleHeight;
            scaledWidth = (int) (aspectRatio * getHeight());
            scaledHeight = getHeight();
        } else {
            yRatio = scaleHeight / getHeight();
            scaledWidth = getWidth();
            scaledHeight = (int) scaleHeight;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(xRatio, yRatio, getWidth() / 2, getHeight() / 2);
        setTransform(matrix);
        notifyScaleListener();
    }

    /**
     * Keeps the full view width and scales only vertically. A 1080x1920 view with 16:9 gives
     * scaleHeight 607.5, a ratio of about 0.32, and a reported size of 1080x607.
     */
    public void setVideoAspectRatio(int width, int height) {

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;

        float scaleHeight = (float) getWidth() / ((float) width / height);

        float scaleRatio = 1;

        // Whichever side is taller, the ratio is the scaled height over the view height.
        scaleRatio = scaleHeight / getHeight();

        Matrix matrix = new Matrix();

        matrix.postScale(1.0f, scaleRatio, getWidth() / 2, getHeight() / 2);

        setTransform(matrix); // 这行代码很重要

        scaledWidth = getWidth();
        scaledHeight = (int) scaleHeight;

        notifyScaleListener();
    }
}
