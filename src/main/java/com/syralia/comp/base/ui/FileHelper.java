package com.syralia.comp.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syralia.comp.base.f.AppContext;

import java.io.File;

/**
 * Deleting and moving media files, and telling the media store about a saved one.
 */
public class FileHelper {

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean moveFile(File src, File dest) {
        return FileUtils.move(src, dest);
    }

    /** Asks the media scanner to add the file, so that the gallery shows it. */
    @SuppressWarnings("deprecation")
    public static void notifyMediaStore(File file) {
        if (AppContext.context == null || file == null) return;
        AppContext.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
