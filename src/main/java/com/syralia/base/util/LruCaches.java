/*
 * Holds two process-wide LRUCache instances keyed by Long, one of HttpStatusCall and one of
 * FileDownloader. Each is created with the argument 100 on first access, and the same instance is
 * returned afterwards.
 */
package com.syralia.base.util;

import com.syralia.base.network.FileDownloader;
import com.syralia.base.network.HttpStatusCall;

public class LruCaches {

    private static LRUCache<Long, HttpStatusCall> sessionCache;

    private static LRUCache<Long, FileDownloader> uploadCache;

    public static LRUCache<Long, HttpStatusCall> getSessionCache() {
        if (sessionCache == null) {
            sessionCache = new LRUCache<>(100);
        }
        return sessionCache;
    }

    public static LRUCache<Long, FileDownloader> getUploadCache() {
        if (uploadCache == null) {
            uploadCache = new LRUCache<>(100);
        }
        return uploadCache;
    }
}
