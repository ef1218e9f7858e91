/*
 * Static bitmap helpers. They read the MIME type, extension, size and EXIF rotation of images,
 * capture views, scale, rotate and blur bitmaps, and save them as JPEG or PNG. Every JPEG save
 * goes through saveBitmapToFile, which recycles the bitmap it is given, so callers must not draw
 * that bitmap afterwards. The many compress methods differ only in the source, the target and the
 * numbers they pass down CompressUtils chains that start at h(). The size and type reads decode
 * only the image bounds, so no pixel memory is allocated for them.
 */
package com.syralia.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.IntRange;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.view.ToastUtils;
import com.syralia.lib.base.util.LogUtils;
import com.pglvee.lib_compress.CompressUtils;
import com.pglvee.lib_compress.b;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    private static final String TAG = "BitmapUtil";

    public static String getImageMimeType(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        String mimeType = options.outMimeType;
        if (TextUtils.isEmpty(mimeType)) {
            return "image/*";
        }
        return mimeType;
    }

    public static String getExtensionForPath(String file) {
        String mimeType = b.d(file);
        if (TextUtils.isEmpty(mimeType) || "unknow".equals(mimeType) || "image/*".equals(mimeType)) {
            return "jpg";
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (TextUtils.isEmpty(ext)) {
            return "jpg";
        } else {
            return ext;
        }
    }

    public static String getExtensionFromBytes(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            return "jpg";
        }
        StringBuilder fileHead = new StringBuilder();
        // Each of the first four bytes becomes two hex digits. The & 0xFF turns a negative byte
        // into 0..255, and the zero padding keeps every byte two characters wide. So bytes 0x89
        // 0x50 0x4E 0x47 yield "89504E47", which matches the png test.
        for (int i = 0; i < 4; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                fileHead.append(0);
            }
            fileHead.append(hex);
        }
        String hex = fileHead.toString().toUpperCase();
        // The tests are substring checks on the eight-digit string, tried in this order. Anything
        // unmatched falls back to "jpg".
        if (hex.contains("FFD8FF")) {
            return "jpg";
        } else if (hex.contains("89504E47")) {
            return "png";
        } else if (hex.contains("47494638")) {
            return "gif";
        } else if (hex.contains("424D")) {
            return "bmp";
        } else {
            return "jpg";
        }
    }

    /**
     * The decor view must already be laid out: getDrawingCache returns null otherwise, and
     * createBitmap then throws. The cache is switched off again before the method returns.
     */
    public static Bitmap captureActivityScreen(Activity activity) {
        View cv = activity.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        Bitmap bitmap = cv.getDrawingCache();
        Bitmap clone = Bitmap.createBitmap(bitmap);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        cv.setDrawingCacheEnabled(false);
        return clone;
    }

    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        Bitmap clone = Bitmap.createBitmap(bitmap);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        view.setDrawingCacheEnabled(false);
        return clone;
    }

    public static int getExifRotation(String fileUri) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fileUri);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation orientations map to 90, 180 or 270. Normal, mirrored or
            // absent orientation gives 0, and so does an unreadable file.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            LogUtils.log("不支持旋转");
        }
        return degree;
    }

    public static String saveBitmap(Bitmap bitmap, File filename) {
        // Saves at quality 100 and asks for no media scan.
        return saveBitmapToFile(bitmap, filename, false, 100);
    }

    /**
     * A null bitmap shows a toast and returns an empty string. Otherwise the bitmap is always
     * written as JPEG, whatever the file's extension. Write errors are only logged, and the path
     * is returned even when the write failed.
     */
    public static String saveBitmapToFile(Bitmap bitmap, File file, boolean scanMedia, int quality) {
        if (bitmap == null) {
            ToastUtils.show(R.string.fail_save_media);
            return "";
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            if (scanMedia) {
                MediaScannerConnection.scanFile(BaseApplication.getAppContext(), new String[]{file.toString()}, null, null);
            }
        } catch (Exception e) {
            LogUtils.logError("保存图片失败", e);
        } finally {
            // This close covers the case where compress or flush throws before the close inside
            // the try. Closing a FileOutputStream that is already closed has no further effect.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs on every non-null path, including after a failed write, so the caller cannot draw
        // or reuse the bitmap afterwards.
        bitmap.recycle();
        return file.getPath();
    }

    public static String saveBitmapAndScan(Bitmap bitmap, String filename, int quality) {
        // Targets a file in the public DCIM directory and requests a media scan, so gallery apps
        // can list the saved image.
        File file = StorageDirs.publicDcimFile(filename);
        return saveBitmapToFile(bitmap, file, true, quality);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // create a matrix object
        Matrix matrix = new Matrix();
        // calculate the scale
        float scaleWidth = ((float) w) / width;
        // The scale factors are computed per axis, so the aspect ratio is not kept. Scaling a
        // 200x100 bitmap to 100x100 uses 0.5 horizontally and 1.0 vertically. The final true
        // argument turns on filtering.
        float scaleHeight = ((float) h) / height;
        // now, create a matrix manipulation
        matrix.postScale(scaleWidth, scaleHeight);
        // create the scaled bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
    }

    public static void rotateImageFile(String path, int rotate) {
        try {
            Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(path));
            if (bmp == null) {
                return;
            }
            Matrix matrix = new Matrix();
            // createBitmap fits its output bounds to the rotated image, so a 90 or 270 degree turn
            // swaps the sides: 400x300 becomes 300x400.
            matrix.setRotate(rotate, (float) bmp.getWidth() / 2, (float) bmp.getHeight() / 2);
            Bitmap rotateBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            File file = new File(path);
            // Overwrites the original path as a JPEG at quality 100. saveBitmap already recycles
            // rotateBmp, so the check below finds it recycled.
            saveBitmap(rotateBmp, file);
            if (rotateBmp != null && !rotateBmp.isRecycled()) {
                rotateBmp.recycle();
            }
            System.gc();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        // A null or recycled bitmap gives an empty array instead of an exception. The output
        // buffer starts at the bitmap's raw byte count.
        if (bitmap == null || bitmap.isRecycled()) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmap.getByteCount());
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Blurs the given bitmap in place and returns that same object. radius must lie in 1..25, the
     * range ScriptIntrinsicBlur accepts. The U8_4 element expects four bytes per pixel.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, @IntRange(from = 1, to = 25) int radius) {
        RenderScript rs = null;
        Allocation overlayAlloc = null;
        ScriptIntrinsicBlur blurScript = null;
        Allocation in = null;

        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            // Allocate memory for Renderscript to work with
            in = Allocation.createFromBitmap(
                    rs,
                    bitmap,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT
            );
            overlayAlloc = Allocation.createTyped(rs, in.getType());
            blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurScript.setInput(in);
            blurScript.setRadius(radius);
            blurScript.forEach(overlayAlloc);
            // The blurred output is copied back over the input bitmap, which is why the method
            // returns its own argument.
            overlayAlloc.copyTo(bitmap);
        } finally {
            if (rs != null) {
                // From Android M on, releaseAllContexts releases every RenderScript context in the
                // process, not only the one created here. Older versions destroy just this
                // context.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    rs.destroy();
                } else {
                    RenderScript.releaseAllContexts();
                }
            }
            if (in != null) {
                in.destroy();
            }
            if (overlayAlloc != null) {
                overlayAlloc.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }

        }
        return bitmap;
    }

    public static void compressBitmapToFile(Bitmap bitmap, File target, int maxWidth, int maxHeight) {
        // Each chain here that ends in e() passes a value through j(), such as 80 or 60. Each
        // chain that ends in s() passes a multiple of 1024 through g() instead.
        CompressUtils.h()
                .o(bitmap)
                .b(target)
                .n(maxWidth, maxHeight)
                .j(80)
                .e();
    }

    /**
     * Same shape with a target path string in place of a File. 20 * 1024 is 20480.
     */
    public static void compressBitmapToPath(Bitmap bitmap, String targetPath) {
        CompressUtils.h()
                .o(bitmap)
                .c(targetPath)
                .g(20 * 1024)
                .s();
    }

    /**
     * The same File is handed to both p() and b(). compressFileToFile instead passes a separate
     * source and target. The fixed pair here is 1080 by 1920, with 60.
     */
    public static void compressImageFile(File sourceFile) {
        CompressUtils.h()
                .p(sourceFile)
                .k()
                .b(sourceFile)
                .n(1080, 1920)
                .j(60)
                .e();
    }

    public static void compressFileToFile(File sourceFile, File targetFile) {
        CompressUtils.h()
                .p(sourceFile)
                .b(targetFile)
                .g(20 * 1024)
                .s();
    }

    /**
     * screenSize must hold at least two entries. Only [0] and [1] are read, and a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void compressPathWithSizeToFile(String sourcePath, int[] screenSize, File targetFile) {
        CompressUtils.h()
                .q(sourcePath)
                .b(targetFile)
                .n(screenSize[0], screenSize[1])
                .j(60)
                .e();
    }

    /**
     * Starts from a bitmap through o(), where compressPathToBytes starts from a path through q().
     * Both pass 640 and 20480 and return the byte array from d().
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap) {
        return CompressUtils.h()
                .o(bitmap)
                .m(640)
                .g(20 * 1024)
                .s()
                .d();
    }

    public static byte[] compressPathToBytes(String path) {
        return CompressUtils.h()
                .q(path)
                .m(640)
                .g(20 * 1024)
                .s()
                .d();
    }

    /**
     * As with screenSize above, size needs at least two entries.
     */
    public static byte[] compressPathWithSizeToBytes(String sourcePath, int[] size) {
        return CompressUtils.h()
                .q(sourcePath)
                .n(size[0], size[1])
                .j(60)
                .e()
                .d();
    }

    /**
     * The largest settings among these chains: 2048 through m(), and 1024 * 1024, which is
     * 1048576, through g().
     */
    public static void compressPathToSmallFile(String sourcePath, File targetFile) {
        CompressUtils.h()
                .q(sourcePath)
                .b(targetFile)
                .m(2048)
                .g(1024 * 1024)
                .s();
    }

    /**
     * Same as compressPathToSmallBytes, but starts from a bitmap. 50 * 1024 is 51200.
     */
    public static byte[] compressBitmapToSmallBytes(Bitmap bitmap) {
        return CompressUtils.h()
                .o(bitmap)
                .g(50 * 1024)
                .s()
                .d();
    }

    public static byte[] compressPathToSmallBytes(String path) {
        return CompressUtils.h()
                .q(path)
                .g(50 * 1024)
                .s()
                .d();
    }

    /**
     * Returns the int array from f() after s(). The a(2) here differs from the a(6) in the
     * thumbnail chains.
     */
    public static int[] compressPathToSmallFileForSize(String sourcePath, File targetFile) {
        return CompressUtils.h()
                .q(sourcePath)
                .b(targetFile)
                .g(50 * 1024)
                .a(2)
                .s().f();
    }

    /**
     * Both thumbnail chains pass 320 through m(). This file variant ends in e() with 80; the bytes
     * variant ends in s() with 20480.
     */
    public static void compressFileToThumbnail(File sourceFile, File targetFile) {
        CompressUtils.h()
                .p(sourceFile)
                .b(targetFile)
                .m(320)
                .j(80)
                .a(6)
                .e();
    }

    public static byte[] compressFileToThumbnailBytes(File sourceFile) {
        return CompressUtils.h()
                .p(sourceFile)
                .m(320)
                .g(20 * 1024)
                .s()
                .d();
    }

    /**
     * Same shape as compressPathToSmallFileForSize, with an added m(640) and a(6) in place of
     * a(2).
     */
    public static int[] compressPathToThumbnailFile(String sourcePath, File targetFile) {
        return CompressUtils.h()
                .q(sourcePath)
                .b(targetFile)
                .m(640)
                .g(50 * 1024)
                .a(6)
                .s().f();
    }

    /**
     * UNSPECIFIED specs let the view take whatever size it asks for. The view is then laid out at
     * the origin, and the bitmap held in its drawing cache is returned.
     */
    public static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable without an intrinsic size reports -1 here, and createBitmap rejects that
        // size. So the drawable must have an intrinsic width and height.
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        // Only an opaque drawable gets RGB_565, at two bytes per pixel instead of four. A 100x100
        // opaque drawable therefore takes 20000 bytes rather than 40000.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);        // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * Gives the same bitmap as drawableToBitmap. Setting the bounds after creating the canvas
     * makes no difference, because drawing happens only at draw().
     */
    private Bitmap drawableToBitmapWithCanvas(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * Returns null when the file is missing or cannot be decoded. Errors are printed, not thrown.
     */
    public static Bitmap loadBitmap(Context context, String filename) {
        BufferedInputStream in;
        Bitmap bitmap = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filename));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Wraps the decoded bitmap with the context's resources, so the drawable uses the display
     * density. Returns null when nothing was decoded.
     */
    public static Drawable loadBitmapDrawable(Context context, String filename) {
        BufferedInputStream in;
        Bitmap bitmap = null;
        Drawable drawable = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filename));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    public static Pair<Integer, Integer> getImageSize(InputStream is) {
        // The caller's stream is closed here, through the BufferedInputStream wrapper, so it
        // cannot be read again. An undecodable stream gives -1 for both sizes.
        BitmapFactory.Options options = readImageOptions(is);
        return new Pair<>(options.outWidth, options.outHeight);
    }


    public static int[] getImageSizeFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Returns {width, height}. A missing or undecodable file gives -1 in both slots.
        return new int[]{options.outWidth, options.outHeight};
    }

    private static BitmapFactory.Options readImageOptions(InputStream is) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BufferedInputStream stream = new BufferedInputStream(is);
        BitmapFactory.decodeStream(stream, null, options);
        try {
            // A failed close is only logged, because the bounds have already been read by then.
            stream.close();
        } catch (IOException e) {
            Log.w("BitmapUtil", "failed to close the InputStream after reading image dimensions");
        }
        int width = options.outWidth;
        return options;
    }
}
