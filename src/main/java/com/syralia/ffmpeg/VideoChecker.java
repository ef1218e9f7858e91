/*
 * A lazily created singleton that reports whether MediaInfoCache reads a positive width and height
 * for a path. This lets callers reject files without a usable video size.
 */
package com.syralia.ffmpeg;

import com.syralia.ffmpeg.util.MediaInfoCache;

/**
 * 视频验证规则
 */
public class VideoChecker {

    private static VideoChecker instance;

    private VideoChecker() {
    }

    public static VideoChecker getInstance() {
        if (instance == null){
            instance = new VideoChecker();
        }

        return instance;
    }

    public boolean hasVideoSize(String srcPath) {
        MediaInfoCache mediaInfoCache = MediaInfoCache.getInstance();
        MediaInfoCache.MediaInfo info = mediaInfoCache.readMediaInfo(srcPath);
        return info.width > 0 && info.height > 0;
    }

}
