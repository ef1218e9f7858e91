package com.syralia.media.core.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.media.core.AppContextHolder;
import com.syralia.media.core.BeautySettings;
import com.syralia.media.core.db.MediaDatabase;
import com.syralia.media.core.db.MediaDbHolder;
import com.syralia.media.core.db.entity.Filter;
import com.syralia.utils.UtilsManager;

import java.io.File;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Clear cache and sign-out: the media caches cleared through CleanupManager.cleanAll, run
 * off the main thread as CacheActivity runs it.
 */
@RunWith(AndroidJUnit4.class)
public class CleanupManagerTest {

    @Test
    public void cleanAllResetsBeautyAndFiltersAndEmptiesMediaDirs() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppContextHolder.setAppContext(app);
        UtilsManager.INSTANCE.init(app, app.getPackageName() + ".fileprovider", false);
        MediaDatabase.init();

        BeautySettings.INSTANCE.saveBrightness(80);
        BeautySettings.INSTANCE.saveBeautyBuffing(20);
        BeautySettings.INSTANCE.saveFilterParams(3L, 7L, "/files/warm.png");
        File picture = touch(FileManager.INSTANCE.buildPictureFilePath("shot", 1, ""));
        File sticker = touch(FileManager.INSTANCE.getSvgDir() + "a.svga");
        File frame = touch(VideoEditorManager.INSTANCE.getFramesDir("/v.mp4") + "0001.jpg");

        Executors.newSingleThreadExecutor().submit(() -> {
            MediaDbHolder.getDatabase().filterDao().insert(new Filter(0, 7L, 3L, "warm", null, null, null, 0));
            CleanupManager.INSTANCE.cleanAll();
            assertEquals(0, MediaDbHolder.getDatabase().filterDao().getAll().size());
            return null;
        }).get();

        assertEquals(50, BeautySettings.INSTANCE.getBrightness());
        assertEquals(50, BeautySettings.INSTANCE.getBeautyBuffing());
        assertArrayEquals(new String[]{"0", "0", ""}, BeautySettings.INSTANCE.getFilterParams());
        assertFalse(picture.exists());
        assertFalse(sticker.exists());
        assertFalse(frame.exists());
        // The editor's work folders are made again at once, ready for the next edit.
        assertTrue(new File(FileManager.INSTANCE.getFilesRootDir() + "videoEditor/Frames/").isDirectory());
    }

    private static File touch(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }
}
