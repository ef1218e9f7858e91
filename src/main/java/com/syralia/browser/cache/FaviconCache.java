package com.syralia.browser.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.syralia.base.util.StorageDirs;
import com.syralia.lib.base.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the favicon of the page a WebView shows as a PNG file, one file per page URL, so a shared
 * link can carry the site's icon.
 */
public final class FaviconCache {

    private FaviconCache() {
    }

    /**
     * @return the file's path, or null when the page has no favicon (yet) or it cannot be written
     */
    public static String saveFavicon(WebView webView) {
        if (webView == null) {
            return null;
        }
        Bitmap favicon = webView.getFavicon();
        String url = webView.getUrl();
        if (favicon == null || TextUtils.isEmpty(url)) {
            return null;
        }
        File file = StorageDirs.publicCacheFile("favicon_" + Integer.toHexString(url.hashCode()) + ".png");
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            favicon.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.logError("saveFavicon failed: ", e);
            return null;
        }
    }
}
