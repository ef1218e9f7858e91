/*
 * Makes a content-named copy of a file for upload and records it in the setting store. Files of
 * 20480 bytes or less are copied as they are. Larger ones are first compressed into a
 * timestamp-named file in the WebView directory, and the MD5 of that compressed file names the
 * cache copy. The final file's bytes, path and MD5 are then passed to saveThumbnailBytes.
 */
package com.syralia.base.util;

import com.syralia.base.storage.SyraliaStorage;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.Md5Util;

import java.io.File;

public class FileUploadHelper {

    /**
     * 将 sourceFile 复制为以 MD5 命名的缓存文件，超过 20KB 的文件先压缩，
     * 并将缓存文件记录到数据库中，返回缓存文件的路径
     */
    public static String prepareUploadFile(File sourceFile) {
        String ext = ImageUtil.getExtensionForPath(sourceFile.getAbsolutePath());

        File outFile;
        if (sourceFile.length() <= 20480L) {
            outFile = StorageDirs.publicCacheFile(Md5Util.getFileMd5(sourceFile) + "." + ext);
            FileUtils.copyFile(sourceFile, outFile);
        } else {
            File tmpFile = StorageDirs.resolveFile(SyraliaStorage.getWebViewDirectory(), System.currentTimeMillis() + "." + ext);
            ImageUtil.compressFileToFile(sourceFile, tmpFile);

            // Naming by content MD5 gives identical content the same cache path.
            outFile = StorageDirs.publicCacheFile(Md5Util.getFileMd5(tmpFile) + "." + ext);
            FileUtils.copyFile(tmpFile, outFile);
        }

        byte[] bytes = FileUtils.readFileBytes(outFile.getAbsolutePath());
        DatabaseManager.getSettingStore().saveThumbnailBytes(bytes, outFile.getAbsolutePath(), Md5Util.getFileMd5(outFile));

        return outFile.getAbsolutePath();
    }
}
