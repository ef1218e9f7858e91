/*
 * Changes a video's playback speed in native code, reading the input's media info only to pass its
 * title along, and returns the native result code unchanged.
 */
package com.syralia.ffmpeg;

import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.io.File;

public class VideoSpeedChanger {

    public int changeSpeed(File inputFile, File outputFile, float speedRate) {
        MediaInfoCache.MediaInfo mi = MediaInfoCache.getInstance().loadFromFile(inputFile);
        return VideoConvertNative.ltVideoSpeed(inputFile.getAbsolutePath(),
                                               outputFile.getAbsolutePath(),
                                               speedRate,
                                               mi.title);
    }
}
