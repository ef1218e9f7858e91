package com.syralia.media.preview;

import android.content.Context;

import java.io.File;

/**
 * The directory that previewed videos are cached in (the proxy cache's default "video-cache"
 * folder) and the checks on what it holds.
 */
public final class PreviewCache {

    private PreviewCache() {
    }

    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, "video-cache");
    }

    public static boolean isDirReady(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFileReady(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
