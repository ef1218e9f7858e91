package com.syralia.base.util;

import android.os.Environment;

import java.io.File;

/**
 * Places in the shared storage.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /** The folder of the given name under the camera folder (DCIM); it is not created here. */
    public static File getDCIMFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
    }
}
