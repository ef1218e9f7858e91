/*
 * Decodes an image file at full size and runs the platform FaceDetector on it for at most one
 * face. cropFace logs the detected count and returns the whole decoded bitmap, or null if decoding
 * fails.
 */
package com.syralia.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class FaceCropper {

    private static final String TAG = "c";

    public FaceCropper() {
    }

    /**
     * decodeFile returns null for a missing or undecodable file, and that case is turned into a
     * FileNotFoundException.
     */
    public static Bitmap decodeBitmap(String imagePath) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            throw new FileNotFoundException("Couldn't open " + imagePath);
        } else {
            return bitmap;
        }
    }


    public Bitmap cropFace(File imgFile, int widthTarget, int faceNum) {
        try {
            Bitmap bitmap = decodeBitmap(imgFile.getAbsolutePath());
            FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
            FaceDetector.Face[] faces = new FaceDetector.Face[1];
            // FaceDetector needs RGB_565 input, so other configs are copied for detection. The
            // copy is recycled afterwards, while the original bitmap is kept and returned.
            Bitmap faceBitmap = bitmap.getConfig() == Bitmap.Config.RGB_565
                    ? bitmap : bitmap.copy(Bitmap.Config.RGB_565, false);
            int ret = faceDetector.findFaces(faceBitmap, faces);
            if (faceBitmap != bitmap) {
                faceBitmap.recycle();
            }
            Log.d(TAG, "cropFace: ret = " + ret);

            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            // A decode failure is printed and reported as a null bitmap.
            return null;
        }
    }

}
