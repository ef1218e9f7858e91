package com.syralia.lib.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file of the app's assets to storage.
 */
public class AssetCopier {

    public static boolean copyAsset(Context context, String assetName, File target) {
        if (target == null) return false;
        File parent = target.getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            LogUtils.logError("copy asset " + assetName + ": ", e);
            return false;
        }
    }
}
