package com.syralia.album.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * Pick photos in the album (AlbumActivity, /Album/AlbumActivity) and hand them back to the
 * screen that opened it; choosing past the allowed count is refused; the folder button lists the
 * gallery's folders and shows the one tapped.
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

    /** Two photos chosen in the grid are sent back with RESULT_OK under "medias". */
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

    /** The phone's gallery as MediaStore serves it: three photos in two folders. */
    public static class Gallery extends ContentProvider {
        private static final String[][] PHOTOS = {{"1", "b1", "Camera"}, {"2", "b2", "Screenshots"}, {"3", "b1", "Camera"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] photo : PHOTOS) {
                cursor.newRow().add("_id", photo[0]).add("bucket_id", photo[1]).add("bucket_display_name", photo[2])
                        .add("mime_type", "image/png").add("title", photo[0] + ".png").add("_size", 100).add("width", 200).add("height", 200);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Lays the screen out at a phone's size and runs its pending work; the visible row reading {@code text}, or null. */
    private static View row(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerView folders = screen.findViewById(R.id.album_folder_rv);
        for (int i = 0; folders != null && folders.isShown() && i < folders.getChildCount(); i++) {
            View name = folders.getChildAt(i).findViewById(R.id.album_folder_name_tv);
            if (text.equals(((TextView) name).getText().toString())) return folders.getChildAt(i);
        }
        return null;
    }

    /** The folder button lists all media (3) and each folder with its count; the tapped folder is shown. */
    @Test
    public void theFolderButtonListsTheFoldersAndShowsTheTappedOne() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        Intent intent = new Intent(context, AlbumActivity.class).putExtra("count", 9);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().visible().get();
        album.findViewById(R.id.folder_bt).performClick();
        for (int i = 0; i < 250 && row(album, "Screenshots") == null; i++) Thread.sleep(20);

        View camera = row(album, "Camera");
        assertEquals("2", ((TextView) camera.findViewById(R.id.album_folder_count_tv)).getText().toString());
        assertEquals("3", ((TextView) row(album, context.getString(R.string.album_all_media)).findViewById(R.id.album_folder_count_tv)).getText().toString());
        row(album, "Screenshots").performClick();
        for (int i = 0; i < 250 && row(album, "Screenshots") != null; i++) Thread.sleep(20);
        assertEquals(null, row(album, "Camera"));
        assertTrue(album.findViewById(R.id.toolbar).toString(), findText(album.findViewById(R.id.toolbar), "Screenshots"));
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (findText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
