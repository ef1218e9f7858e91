package com.syralia.lib.base.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The cache screen measures and clears the cache; the splash moves old caches into the current layout. */
@RunWith(AndroidJUnit4.class)
public class StorageHelperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void cacheSizeIsReportedThenTheCacheIsDeleted() throws Exception {
        File images = tmp.newFolder("images");
        File audio = tmp.newFolder("audio");
        write(images, "a.jpg", "12345");
        write(new File(images, "sub"), "b.jpg", "123");
        write(audio, "c.amr", "12");
        final long[] size = {-1};
        final boolean[] completed = {false};

        StorageHelper.clearDirectories(new HashSet<>(Arrays.asList(images, audio)), new CacheHelper.Callback() {
            @Override
            public void onSizeCalculated(long s) {
                size[0] = s;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                completed[0] = true;
            }

            @Override
            public void onError() {
            }
        });

        assertEquals(10, size[0]);
        assertTrue(completed[0]);
        StorageHelper.deleteDirectories(new HashSet<>(Arrays.asList(images, audio)));
        assertFalse(images.exists());
        assertFalse(audio.exists());
    }

    @Test
    public void migrationMovesFilesKeepsNewerOnesAndDropsUnmappedSources() throws Exception {
        File oldImages = tmp.newFolder("cache_image");
        File oldSplash = tmp.newFolder("cache_splash");
        File newImages = new File(tmp.getRoot(), "user/Message/Image");
        write(oldImages, "a.jpg", "old-a");
        write(oldImages, "b.jpg", "old-b");
        write(newImages, "b.jpg", "new-b");
        write(oldSplash, "s.png", "s");
        Map<File, File> map = new LinkedHashMap<>();
        map.put(oldImages, newImages);
        map.put(oldSplash, null);
        final List<String> calls = new ArrayList<>();

        StorageHelper.migrateDirectories(map, new MigrationListener.Callback() {
            @Override
            public void onMigrationStarted() {
                calls.add("started");
            }

            @Override
            public void onMigrationProgress(long progress) {
                calls.add(String.valueOf(progress));
            }

            @Override
            public void onMigrationComplete() {
                calls.add("complete");
            }

            @Override
            public void onMigrationStopped() {
                calls.add("stopped");
            }
        });

        assertEquals(Arrays.asList("started", "50", "100", "complete"), calls);
        assertEquals("old-a", new String(Files.readAllBytes(new File(newImages, "a.jpg").toPath()), StandardCharsets.UTF_8));
        assertEquals("new-b", new String(Files.readAllBytes(new File(newImages, "b.jpg").toPath()), StandardCharsets.UTF_8));
        assertFalse(oldImages.exists());
        assertFalse(oldSplash.exists());
    }
}
