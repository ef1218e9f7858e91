package com.syralia.qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.zxing.Result;
import com.syralia.comp.qrcode.decode.QrDecodeCallback;
import com.syralia.comp.qrcode.decode.QrDecodeTask;
import com.syralia.comp.qrcode.util.QRCodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The scan screen reads a QR code out of an image with the app's own decoder; an image
 * without one, or no image at all, is reported as such.
 */
@RunWith(AndroidJUnit4.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureJobTest {

    /** What the decoder told its callback: the text, or "error:" and the error code. */
    private static String decode(String path) {
        StringBuilder out = new StringBuilder();
        new QrDecodeTask(path, new QrDecodeCallback() {
            @Override
            public void onDecodeSuccess(Result result) {
                out.append(result.getText());
            }

            @Override
            public void onDecodeFailed(int code, String reason) {
                out.append("error:").append(code);
            }
        }).run();
        return out.toString();
    }

    private static String save(Bitmap bitmap, String name) throws IOException {
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void myCardQrCodeIsReadBackFromItsImage() throws IOException {
        String card = "http://127.0.0.1:8080/qrcode/3f2a9c1d";
        Bitmap qr = QRCodeEncoder.encodeAsBitmap(card, 300, 300, null);
        assertEquals(card, decode(save(qr, "card.png")));
    }

    @Test
    public void imageWithoutQrCodeAndMissingImageAreTold() throws IOException {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertEquals("error:" + QrDecodeCallback.ERROR_NOT_FOUND, decode(save(blank, "blank.png")));
        assertEquals("error:" + QrDecodeCallback.ERROR_IMAGE, decode("/no/such/image.png"));
    }
}
