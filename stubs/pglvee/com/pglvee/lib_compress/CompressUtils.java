/*
 * Stand-in for the private image library com.pglvee.lib_compress.CompressUtils, not served; the
 * caller knows its members only by their short names. One compression per h():
 *   source  o(Bitmap) | p(File) | q(String path);  k() turns a file source upright from its EXIF
 *   target  b(File) | c(String path)  (none: bytes only)
 *   bounds  n(maxWidth, maxHeight) | m(maxSide);  j(quality);  g(maxBytes);  a(qualityStep)
 *   run     e(): JPEG at the quality;  s(): JPEG at the highest quality (from 90, down by the
 *           step) that fits maxBytes.
 * The result gives the JPEG bytes (d()) and the output size {width, height} (f()).
 */
package com.pglvee.lib_compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressUtils {
    private Bitmap sourceBitmap;
    private String sourcePath;
    private boolean upright;
    private File target;
    private int maxWidth;
    private int maxHeight;
    private int quality = 80;
    private int maxBytes;
    private int qualityStep = 5;

    public static CompressUtils h() {
        return new CompressUtils();
    }

    public CompressUtils o(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        return this;
    }

    public CompressUtils p(File file) {
        this.sourcePath = file.getAbsolutePath();
        return this;
    }

    public CompressUtils q(String path) {
        this.sourcePath = path;
        return this;
    }

    public CompressUtils k() {
        this.upright = true;
        return this;
    }

    public CompressUtils b(File file) {
        this.target = file;
        return this;
    }

    public CompressUtils c(String path) {
        this.target = new File(path);
        return this;
    }

    public CompressUtils n(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    public CompressUtils m(int maxSide) {
        return n(maxSide, maxSide);
    }

    public CompressUtils j(int quality) {
        this.quality = quality;
        return this;
    }

    public CompressUtils g(int maxBytes) {
        this.maxBytes = maxBytes;
        return this;
    }

    public CompressUtils a(int qualityStep) {
        this.qualityStep = Math.max(1, qualityStep);
        return this;
    }

    public Result e() {
        Bitmap bitmap = load();
        if (bitmap == null) return new Result(null, 0, 0);
        return finish(bitmap, encode(bitmap, quality));
    }

    public Result s() {
        Bitmap bitmap = load();
        if (bitmap == null) return new Result(null, 0, 0);
        int q = 90;
        byte[] bytes = encode(bitmap, q);
        while (maxBytes > 0 && bytes.length > maxBytes && q - qualityStep > 0) {
            q -= qualityStep;
            bytes = encode(bitmap, q);
        }
        return finish(bitmap, bytes);
    }

    private Result finish(Bitmap bitmap, byte[] bytes) {
        Result result = new Result(bytes, bitmap.getWidth(), bitmap.getHeight());
        if (bitmap != sourceBitmap) bitmap.recycle();
        if (target != null) {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(bytes);
            } catch (IOException e) {
                return new Result(null, 0, 0);
            }
        }
        return result;
    }

    private static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private Bitmap load() {
        Bitmap bitmap = sourceBitmap;
        if (bitmap == null && sourcePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            int sample = 1;
            if (maxWidth > 0 && maxHeight > 0) {
                while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                    sample *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(sourcePath, options);
            if (bitmap != null && upright) bitmap = upright(bitmap);
        }
        if (bitmap == null) return null;
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (bitmap != sourceBitmap && scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    private Bitmap upright(Bitmap bitmap) {
        int degrees;
        try {
            int orientation = new ExifInterface(sourcePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    /** The outcome of one compression. */
    public static class Result {
        private final byte[] bytes;
        private final int width;
        private final int height;

        Result(byte[] bytes, int width, int height) {
            this.bytes = bytes;
            this.width = width;
            this.height = height;
        }

        /** The JPEG bytes, or null when the source could not be read or written. */
        public byte[] d() {
            return bytes;
        }

        /** {width, height} of the output. */
        public int[] f() {
            return new int[]{width, height};
        }
    }
}
