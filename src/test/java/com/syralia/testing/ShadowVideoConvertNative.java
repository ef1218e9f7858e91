package com.syralia.testing;

import com.syralia.ffmpeg.libnative.VideoConvertNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow standing in for the app's native video library "ltffmpeg" behind
 * {@link VideoConvertNative} (not in the sources, and no JVM can load it), as Robolectric's camera
 * shadows stand in for the camera. There is no decoder here: the library is not loaded, and its media
 * reader reads nothing of any file (no size, no streams, no duration), which the app takes as a file
 * it can't convert.
 */
@Implements(value = VideoConvertNative.class, isInAndroidSdk = false)
public class ShadowVideoConvertNative {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String ltReadVideoInfo(String filePath) {
        return "{\"width\":0,\"height\":0,\"videoBitrate\":0,\"fps\":0,\"videoCodecId\":0,\"audioCodecId\":0,"
                + "\"videoRotate\":0,\"videoDuration\":0,\"audioDuration\":0,\"duration\":0,\"hasVideo\":0,"
                + "\"hasAudio\":0,\"metadata\":\"\"}";
    }
}
