/*
 * Resets app data through shared singletons: FileManager directory calls, fixed values saved to
 * BeautySettings, and a wipe of the Filter table. cleanAll runs five of these steps in a fixed
 * order; trimFiles is not among them.
 */
package com.syralia.media.core.manager;

import com.syralia.media.core.BeautySettings;
import com.syralia.media.core.db.MediaDbHolder;

public final class CleanupManager {

    public static final CleanupManager INSTANCE = new CleanupManager();

    private CleanupManager() {
    }

    public final void clearCache() {
        FileManager.INSTANCE.ensureDirectories();
    }

    public final void deleteFiles() {
        // Any exception is printed and swallowed, so cleanAll still returns normally after this
        // step.
        try {
            FileManager.INSTANCE.ensurePictureDirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearDatabase() {
        // Deletes every Filter row synchronously on the calling thread; an exception here stops
        // cleanAll before deleteFiles runs.
        MediaDbHolder.getDatabase().filterDao().deleteAll();
    }

    public final void cleanAll() {
        clearCache();

        limitCaches();

        resetSettings();

        clearDatabase();

        deleteFiles();
    }

    public final void limitCaches() {
        BeautySettings.INSTANCE.saveBeautyBuffing(50);
        BeautySettings.INSTANCE.saveBrightness(50);
    }

    public final void resetSettings() {
        BeautySettings.INSTANCE.saveFilterParams(null, null, null);
    }

    public final void trimFiles() {
        try {
            FileManager.INSTANCE.resetVideoEditor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
