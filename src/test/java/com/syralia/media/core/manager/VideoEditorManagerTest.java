package com.syralia.media.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.media.core.AppContextHolder;
import com.syralia.utils.UtilsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Video editor: the frame strip read back from the editor's frame cache, the error a missing
 * clip reports, photo files that must not overwrite each other, and probing a plain video.
 */
@RunWith(AndroidJUnit4.class)
public class VideoEditorManagerTest {

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        AppContextHolder.setAppContext(app);
        UtilsManager.INSTANCE.init(app, app.getPackageName() + ".fileprovider", false);
    }

    @Test
    public void cachedFramesAreServedInNameOrderWithoutDecoding() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        List<List<String>> delivered = new ArrayList<>();
        File frames = new File(VideoEditorManager.INSTANCE.getFramesDir(clip.getPath()));
        frames.mkdirs();
        for (int i = 9; i >= 0; i--) {
            assertTrue(new File(frames, "000" + i + ".jpg").createNewFile());
        }
        VideoEditorManager.INSTANCE.getVideoFrame(clip.getPath(), 0, 0, 0L, true, null, list -> {
            delivered.add(list);
            return null;
        });
        assertEquals(1, delivered.size());
        assertEquals(10, delivered.get(0).size());
        assertTrue(delivered.get(0).get(0).endsWith("0000.jpg"));
        assertTrue(delivered.get(0).get(9).endsWith("0009.jpg"));
    }

    @Test
    public void missingClipReportsNotFoundOnTheMainThread() {
        List<Integer> codes = new ArrayList<>();
        VideoEditorManager.INSTANCE.cutVideo("/no/such.mp4", 0, 5, false, code -> {
            codes.add(code);
            return null;
        }, path -> null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, codes.size());
        assertEquals(90001, (int) codes.get(0));
    }

    @Test
    public void photosWithoutAKeyGetTheirOwnFiles() throws Exception {
        String first = FileManager.INSTANCE.buildPictureFilePathByFormat(null, Bitmap.CompressFormat.PNG, "takePhoto_");
        Thread.sleep(2);
        String second = FileManager.INSTANCE.buildPictureFilePathByFormat(null, Bitmap.CompressFormat.PNG, "takePhoto_");
        assertNotEquals(first, second);
        assertTrue(second.endsWith(".png"));
        assertEquals(FileManager.INSTANCE.buildPictureFilePath("shot", 2, ""), FileManager.INSTANCE.buildPictureFilePath("shot", 2, ""));
    }

    /** A video track has no audio keys, and its rotation only when turned (an int): both probe. */
    @Test
    public void probingPlainAndTurnedVideosReadsTheirTracks() throws Exception {
        for (int rotation : new int[] {0, 90}) {
            File clip = File.createTempFile("plain", ".mp4");
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280);
            video.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
            if (rotation != 0) video.setInteger("rotation-degrees", rotation);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), video, new byte[0]);
            new VideoMuxer().probeMediaInfo(clip.getPath());
        }
    }
}
