package com.syralia.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.ffmpeg.util.FFmpegExecutor;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Media processing through FfmpegProcessor. There is no codec here, so every ffmpeg run
 * fails, and the processor must turn that into its own negative error code for the caller.
 */
@RunWith(AndroidJUnit4.class)
public class FfmpegProcessorTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void failedRunIsReportedAsTheOperationsErrorCode() throws Exception {
        FfmpegProcessor processor = new FfmpegProcessor(context);
        assertTrue(new File(context.getCacheDir(), "ffmpeg/cache").isDirectory());

        File input = File.createTempFile("input", ".m4a", context.getCacheDir());
        File output = new File(context.getCacheDir(), "out.m4a");
        assertEquals(ErrorCodes.toErrorCode(ErrorCodes.ERROR_CUT_AUDIO), processor.cutAudio(input, 2, 5, output));
        assertEquals(-630, processor.cutAudio(input, 0, 0, output));
    }

    @Test
    public void bitrateFollowsPixelAreaAndIsCapped() {
        MediaInfoCache cache = MediaInfoCache.getInstance();
        assertEquals(3000, FFmpegExecutor.calculateBitrate(cache.new MediaInfo(1920, 1080)));
        assertEquals(375, FFmpegExecutor.calculateBitrate(cache.new MediaInfo(640, 360)));
        assertEquals("-b:v 1500k -g 25 -r 25 -preset superfast", FFmpegExecutor.getBitrateArgs(cache.new MediaInfo(1280, 720)));
    }
}
