package com.syralia.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syralia.base.BaseApplication;
import com.syralia.comp.qrcode.decode.QrDecodeCallback;
import com.syralia.qrcode.ui.activity.CaptureActivity;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.web.ui.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * As the app opens it (RouteNavigator.openCaptureQRCode): a scanned web link opens in the
 * in-app browser and closes the scan screen; an image whose code cannot be read is told to the user.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = BaseApplication.class)
public class CaptureRoutingTest {

    @Test
    public void unreadableCodeIsToldThenAScannedWebLinkOpensTheBrowserAndClosesTheScanner() {
        Application app = ApplicationProvider.getApplicationContext();
        RouteNavigator.openCaptureQRCode();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();

        capture.onDecodeFailed(QrDecodeCallback.ERROR_NOT_FOUND, "no code");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(capture.getString(com.syralia.base.R.string.can_not_recognize), ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());

        String link = "http://127.0.0.1:8080/news/today";
        capture.onDecodeSuccess(new Result(link, null, null, BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(link, browser.getStringExtra("URL"));
        assertTrue(capture.isFinishing());
    }
}
