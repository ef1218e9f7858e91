/*
 * Passes ARGB_8888 bitmaps to native smoothing at a given intensity, optionally with a reference
 * bitmap; bitmaps in any other config are skipped without error.
 */
package com.syralia.ffmpeg;

import android.graphics.Bitmap;

import com.syralia.ffmpeg.libnative.VideoConvertNative;

public class BitmapSmoother {
    public void smooth(Bitmap bitmap, float intensity) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            VideoConvertNative.ltSmoothBitmap(bitmap, intensity);
        }
    }
    /**
     * Only the target bitmap's config is checked, not the reference bitmap's.
     */
    public void smoothWithReference(Bitmap bitmap, Bitmap referenceBitmap, float intensity) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            VideoConvertNative.ltSmoothBitmap2(bitmap, referenceBitmap, intensity);
        }
    }

}
