package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.base.BaseApplication;
import com.syralia.community.service.GetSourceFileService;
import com.syralia.community.worker.AddWaterMarkService;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Saving a Wow post's picture to the gallery goes through the watermark service.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WowSaveWithWatermarkTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void aSavedPictureCarriesTheWatermarkAndASecondSaveWaitsForTheFirst() throws Exception {
        File src = blackPicture("post.jpg");
        File dest = new File(app.getCacheDir(), "saved.jpg");

        AddWaterMarkService.enqueue(app, 2, src.getPath(), dest.getPath());
        AddWaterMarkService.enqueue(app, 2, src.getPath(), dest.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.dont_repeat_save), ShadowToast.getTextOfLatestToast());
        List<Intent> started = started(AddWaterMarkService.class);
        assertEquals(1, started.size());

        Robolectric.buildIntentService(AddWaterMarkService.class, started.get(0)).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap saved = BitmapFactory.decodeFile(dest.getPath());
        assertEquals(480, saved.getWidth());
        boolean marked = false;
        for (int x = 240; x < 480 && !marked; x++) {
            for (int y = 240; y < 320 && !marked; y++) {
                marked = Color.red(saved.getPixel(x, y)) > 100;
            }
        }
        assertTrue("the watermark text is drawn in the bottom-right corner", marked);
        assertEquals(app.getString(R.string.image_save_successfully), ShadowToast.getTextOfLatestToast());
        assertFalse(AddWaterMarkService.pendingPaths.contains(src.getPath()));
    }

    @Test
    public void aPictureSavedFromAPostsMenuIsFetchedThroughTheSourceFileServiceAndSavedWithTheWatermark() throws Exception {
        File src = blackPicture("shared.jpg");
        Robolectric.buildActivity(Activity.class).setup();

        // what a post's menu calls on "save picture"
        RouteNavigator.addWaterMark(0, 2, src.getPath());
        List<Intent> fetch = started(GetSourceFileService.class);
        assertFalse("saving did not start the source file service", fetch.isEmpty());
        Robolectric.buildService(GetSourceFileService.class, fetch.get(fetch.size() - 1)).create().startCommand(0, 1);
        List<Intent> mark;
        long deadline = System.currentTimeMillis() + 10_000;
        while ((mark = started(AddWaterMarkService.class)).isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertFalse("the fetched picture was not handed to the watermark service", mark.isEmpty());

        Intent saving = mark.get(mark.size() - 1);
        Robolectric.buildIntentService(AddWaterMarkService.class, saving).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.image_save_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(480, BitmapFactory.decodeFile(saving.getStringExtra(AddWaterMarkService.EXTRA_DEST_PATH)).getWidth());
    }

    /** A 480x320 black JPEG in the cache, as a post's picture. */
    private File blackPicture(String name) throws Exception {
        File src = new File(app.getCacheDir(), name);
        Bitmap black = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(src)) {
            black.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return src;
    }

    /** The starts of {@code service} asked for so far. */
    private List<Intent> started(Class<?> service) {
        List<Intent> started = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) started.add(intent);
        }
        return started;
    }
}
