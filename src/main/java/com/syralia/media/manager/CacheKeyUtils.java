/*
 * Builds a cache file name for a URL from the MD5 hash of the whole URL, adding a short extension
 * from the last path segment when there is one.
 */
package com.syralia.media.manager;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;

public class CacheKeyUtils {
    private static final int EXTENSION_MAX_LENGTH = 4;
    private static String getExtension(String url) {
        String extension = "";
        int dotIndex = url.lastIndexOf('.');
        int separatorIndex = url.lastIndexOf('/');
        if (dotIndex != -1 && dotIndex > separatorIndex && (dotIndex + 2 + EXTENSION_MAX_LENGTH) > url.length()) {
            extension = url.substring(dotIndex + 1, url.length());
        }
        return extension;
    }

    public static String buildCacheKey(String url) {
        String extension = getExtension(url);
        String fileName = ProxyCacheUtils.computeMD5(url);
        return !TextUtils.isEmpty(extension) ? fileName + "." + extension : fileName;
    }
}
