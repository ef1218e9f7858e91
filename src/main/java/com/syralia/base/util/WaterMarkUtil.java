/*
 * Returns a file in the public cache directory for a given name, first copying the app asset of
 * the same name into it when the file is missing. getWaterMarkFile does this for one fixed asset
 * name.
 */
package com.syralia.base.util;

import com.syralia.base.BaseApplication;
import com.syralia.lib.base.util.AssetCopier;

import java.io.File;

public class WaterMarkUtil {


    public static File getWaterMarkFile() {
        return getOrDownloadFile("water_mark_1080.png");
    }

    public static File getOrDownloadFile(String fileName) {
        File file = StorageDirs.publicCacheFile(fileName);
        if (file == null || !file.exists()) {
            AssetCopier.copyAsset(BaseApplication.getAppContext(), fileName, file);
        }
        return file;
    }


}
