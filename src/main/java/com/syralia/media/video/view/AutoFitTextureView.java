package com.syralia.media.video.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A {@link android.view.TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {

    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOpaque(false);
    }

    /**
     * 设置contentView的宽高比
     *
     * @param width  宽
     * @param height 高
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        // Scales the view horizontally only; height stays as laid out. Needs a non-zero height
        // argument and a measured view, or the ratio is infinite or NaN.
        float heightADD = ((float) width / height) * getHeight();
        float scaleX;
        // The scale matches the content width, so the content is stretched wider or narrowed.
        scaleX = heightADD / getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, 1, getWidth() / 2, getHeight() / 2);
        setTransform(matrix);
    }

    public void setAspectRatioForSmall(int width, int height) {
        // Forces the smaller side to be the width, so the scale treats the content as portrait.
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        float heightADD = ((float) width / height) * getHeight();
        // Example: 720x1280 in a 1080x1920 view gives 1080/1080 = 1, no stretch.
        float scaleX = heightADD / getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, 1, getWidth() / 2, getHeight() / 2);
        setTransform(matrix);
    }

    public void setPreviewAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        float scaleX = 1;
        float scaleY = 1;
        // Height the view would need to show width/height without distortion at its current width.
        float videoRatio = getWidth() / ((float) width / height);
        // Shrinks whichever axis overflows, so the whole frame fits inside the view with bars on
        // one side.
        if (videoRatio > getHeight()) {
            scaleX = getHeight() / videoRatio;
        } else {
            scaleY = videoRatio / getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY, getWidth() / 2, getHeight() / 2);
        setTransform(matrix);
    }

    public void setVideoAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        float scaleY = 1;
        float videoRatio = getWidth() / ((float) width / height);
        // Y only is scaled, to the fitted height over the view height: above 1 when the fitted
        // height exceeds the view, otherwise below 1.
        scaleY = videoRatio / getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(1, scaleY, getWidth() / 2, getHeight() / 2);
        setTransform(matrix);
    }
}
