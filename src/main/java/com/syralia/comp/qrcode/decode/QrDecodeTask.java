package com.syralia.comp.qrcode.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Looks for a QR code in the image file at a path, and tells the callback what it found.
 */
public class QrDecodeTask implements Runnable {
    private static final int MAX_SIDE = 1024;

    private final String path;
    private final QrDecodeCallback callback;

    public QrDecodeTask(String path, QrDecodeCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / MAX_SIDE);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            callback.onDecodeFailed(QrDecodeCallback.ERROR_IMAGE, "cannot read image " + path);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new QRCodeReader().decode(image, hints);
            callback.onDecodeSuccess(result);
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            // The reader tries only the likeliest three finder patterns, which the code's own
            // modules can mimic; the multi-code reader tries the other sets too.
            try {
                callback.onDecodeSuccess(new QRCodeMultiReader().decodeMultiple(image, hints)[0]);
            } catch (NotFoundException notFound) {
                callback.onDecodeFailed(QrDecodeCallback.ERROR_NOT_FOUND, "no QR code");
            }
        }
    }
}
