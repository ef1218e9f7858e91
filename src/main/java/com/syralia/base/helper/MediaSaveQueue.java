/*
 * Remembers file paths marked as pending. When a save is requested, it moves the given paths that
 * are also pending into a public DCIM folder and asks the system to index them. The pending state
 * is a static list shared by all callers.
 */
package com.syralia.base.helper;

import android.media.MediaScannerConnection;

import androidx.annotation.NonNull;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.StorageDirs;
import com.syralia.comp.base.ui.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSaveQueue {
    private static List<String> pendingPaths = new ArrayList<>();

    public static void addPending(@NonNull String path) {
        if (path == null)
            return;

        // Duplicate paths are ignored, so each path is moved at most once.
        if (pendingPaths.contains(path))
            return;

        pendingPaths.add(path);
    }

    public static void clearPending() {
        pendingPaths.clear();
    }

    public static void saveMediaFiles(List<String> paths) {
        File dir = StorageDirs.publicDcimFile("examplechat");
        for (String path : paths) {
            if (pendingPaths.contains(path)) {
                pendingPaths.remove(path);
                File file = new File(path);
                FileHelper.moveFile(file, new File(dir, file.getName()));
                FileHelper.notifyMediaStore(file);
            }
        }
        // Every pending path is discarded here, including paths that were not in the given list.
        clearPending();
        MediaScannerConnection.scanFile(BaseApplication.getAppContext(), new String[]{dir.toString()}, null, null);
    }
}
