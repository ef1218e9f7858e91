/*
 * Owns one shared HttpProxyCacheServer that caches remote videos in a directory chosen by
 * category, plus helpers that find cached files by the library's MD5 file naming. getProxy reuses
 * the server while the category stays the same. A request for a different category shuts the
 * server down and builds a new one that points at that category's directory. The readiness checks
 * look in PreviewCache's directory, not in the category directories.
 */
package com.syralia.media.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.media.preview.PreviewCache;

import java.io.File;

public class VideoCacheManager {
    private VideoCacheManager() {}
    private static final String TAG = "VideoCacheManager";

    private static HttpProxyCacheServer proxyServer;
    /**
     * Category of the last server built. shutdownProxy leaves it unchanged, so the next getProxy
     * builds a new server whatever the category.
     */
    private static String currentCategory;

    public static final String CATEGORY_COMMUNITY = "community";
    public static final String CATEGORY_CALL_SHOW = "call_show";

    public static void shutdownProxy() {
        if (proxyServer != null) {
            proxyServer.shutdown();
            proxyServer = null;
        }
    }

    /**
     * 缓存目录是否 ready
     */
    public static boolean isCacheDirReady(Context context) {
        return PreviewCache.isDirReady(PreviewCache.getCacheDir(context));
    }

    /**
     * 下载中文件和最终缓存文件都就绪时返回 true
     */
    public static boolean isUrlFullyCached(Context context, String url) {
        // Returns true only when both the in-progress .download file and the final file, each
        // named by the MD5 of the URL, are ready in the PreviewCache directory.
        String fileName = new Md5FileNameGenerator().generate(url);
        String tmpPath = PreviewCache.getCacheDir(context.getApplicationContext()).getAbsolutePath()
                + File.separator + fileName + ".download";
        String cachePath = PreviewCache.getCacheDir(context.getApplicationContext()).getAbsolutePath()
                + File.separator + fileName;
        return PreviewCache.isFileReady(tmpPath) && PreviewCache.isFileReady(cachePath);
    }

    /**
     * Returns null for an unknown category; a null category throws NullPointerException from the
     * string switch.
     */
    public static File getCategoryDir(String category) {
        File dir = null;
        switch (category) {
            case CATEGORY_COMMUNITY:
                dir = SyraliaStorage.getArticleVideoDirectory();
                break;
            case CATEGORY_CALL_SHOW:
                dir = SyraliaStorage.getCallShowVideoDirectory();
                break;
        }
        return dir;
    }

    /**
     * If the category has no directory, the parent is null and the result is a bare relative file
     * name.
     */
    public static File getCachedFile(String category, String url) {
        String name = new Md5FileNameGenerator().generate(url);
        return new File(getCategoryDir(category), name);
    }

    public static HttpProxyCacheServer getProxy(Context context, String category) {
        Log.d(TAG, "getProxy: " + category);
        // No shutdown happens before the first server is built, because currentCategory starts
        // null.
        if (!TextUtils.isEmpty(currentCategory) && !currentCategory.equals(category)) {
            shutdownProxy();
        }
        HttpProxyCacheServer server = proxyServer;
        if (server == null) {
            server = createProxy(context, category);
            proxyServer = server;
        }
        return server;
    }

    public static boolean isProxyCached(String proxyUrl) {
        // Reports true when no server is running.
        return proxyServer != null ? proxyServer.isCached(proxyUrl) : true;
    }

    // 创建 HttpProxyCacheServer，设置缓存路径和缓存大小
    private static HttpProxyCacheServer createProxy(Context context, String category) {
        currentCategory = category;
        // Caps the cache at 1024 * 1024 * 1024 bytes (1 GiB). Without a category directory, the
        // builder keeps its default directory.
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(1024 * 1024 * 1024);
        File categoryDir = getCategoryDir(category);
        if (categoryDir != null) {
            builder.cacheDirectory(categoryDir);
        }
        return builder.build();
    }
}
