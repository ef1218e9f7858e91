package com.syralia.album.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.album.R;
import com.syralia.album.util.MediaChecker;
import com.syralia.base.BaseApplication;
import com.syralia.base.util.MediaBeanHelper;
import com.syralia.comp.base.bean.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Md-01: pick photos in the album (AlbumActivity, /Album/AlbumActivity) and hand them back to the
 * screen that opened it; choosing past the allowed count is refused.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = BaseApplication.class)
public class AlbumPickTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private MediaBean photo(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaBean media = MediaBeanHelper.createMediaBean(file.getAbsolutePath());
        media.uriStr = android.net.Uri.fromFile(file).toString();
        return media;
    }

    /** Md-01: two photos chosen in the grid are sent back with RESULT_OK under "medias". */
    @Test
    public void chosenPhotosAreHandedBack() throws Exception {
        Intent intent = new Intent(context, AlbumActivity.class).putExtra("count", 9);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        List<MediaBean> chosen = Arrays.asList(photo("a.png"), photo("b.png"));

        album.onMediaListChanged(new ArrayList<>(chosen));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals(context.getString(R.string.base_send) + "(2/9)", ((TextView) album.findViewById(R.id.toolbar_r_txt)).getText().toString());

        album.findViewById(R.id.toolbar_r_txt).performClick();
        for (int i = 0; i < 50 && !album.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        ArrayList<MediaBean> result = shadowOf(album).getResultIntent().getParcelableArrayListExtra("medias");
        assertEquals(2, result.size());
        assertEquals(chosen.get(0).path, result.get(0).path);
        assertTrue(album.isFinishing());
    }

    /** A third photo when two are allowed is refused with a toast naming the limit. */
    @Test
    public void choosingPastTheLimitIsRefused() throws Exception {
        boolean refused = MediaChecker.checkSelectable(photo("c.png"), false, 0, context, 2, 0, 0, 0, 2, 20971520);

        assertTrue(refused);
        assertEquals(context.getString(R.string.album_select_max_count, 2), ShadowToast.getTextOfLatestToast());
    }
}
