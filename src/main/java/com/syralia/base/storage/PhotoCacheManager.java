/*
 * Turns a drawable resource or a URL into a local file through Glide's download-only cache. Each
 * load submits a request and blocks on its result. If that fails, it falls back to a path in
 * Glide's cache directory named by the MD5 of the resource id or URL.
 */
package com.syralia.base.storage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.syralia.lib.base.util.Md5Util;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class PhotoCacheManager {
    private static volatile PhotoCacheManager instance;

    private PhotoCacheManager() {
    }

    public static PhotoCacheManager getInstance() {
        if (instance == null) {
            synchronized (PhotoCacheManager.class) {
                if (instance == null) {
                    instance = new PhotoCacheManager();
                }
            }
        }

        return instance;
    }

    public File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * Blocks the calling thread until Glide finishes. Execution and interruption errors are only
     * printed, and the fallback path is built without checking that the file exists.
     */
    public File resolveFile(Context context, FutureTarget<File> photo, String filename) {
        File file = null;

        try {
            file = photo.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (file == null) {
            file = new File(getPhotoCacheDir(context), filename);
        }

        return file;
    }

    public File loadFromResource(Context context, int drawableId) {
        FutureTarget<File> photo = Glide.with(context)
				.downloadOnly()
				.load(drawableId)
				.submit();
        return resolveFile(context, photo, Md5Util.md5(String.valueOf(drawableId)));
    }

    public File loadFromUrl(Context context, String url) {
        FutureTarget<File> photo = Glide.with(context)
				.downloadOnly()
				.load(url)
				.submit();
        return resolveFile(context, photo, Md5Util.md5(url));
    }
}
