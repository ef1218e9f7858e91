/*
 * File helpers for copying a raw resource to disk, creating directories, files and a .nomedia
 * marker, and writing an input stream to a path. copyRawResource creates the target directory and
 * then streams the resource through writeStream. writeStream reports success as a boolean rather
 * than throwing.
 */
package com.syralia.base.storage;

import android.content.Context;

import com.syralia.lib.base.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageFileUtils {
    private static final String TAG = "FileManager";

    private final static String SEPARATOR = File.separator;
    private final static String NOMEDIA = ".nomedia";

    /**
     * 导入raw目录下的文件
     *
     * @param context   activity
     * @param resources fileId
     * @param fileName  fileName
     * @return boolean false表示失败，true表示成功
     */
    public static boolean copyRawResource(Context context, int resources, String fileName, String filePath) {
        InputStream rawFileInputStream = context.getResources().openRawResource(resources);

        //获取目录路径，并且创建目录
        File file = new File(filePath);
        // mkdirs creates any missing parents. Its result is not checked, so a failure shows up
        // later as writeStream returning false.
        if (!file.exists()) {
            file.mkdirs();
        }

        //将输入流写到实际的文件
        return writeStream(filePath + SEPARATOR + fileName, rawFileInputStream);
    }

    /**
     * 在父路径下创建目录
     *
     * @param parentPath parentPath
     * @param dirName    dirName
     * @return 创建好目录的路径
     */
    private static String getOrCreateDir(String parentPath, String dirName) {
        // mkdir creates only the last level, so the parent must already exist.
        File f = new File(parentPath + "/" + dirName);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdir();
        }
        return f.getPath();
    }

    /**
     * @param filePath    filePath
     * @param isDirectory isDirectory
     * @return File
     * @throws IOException Exception
     */
    private static File getOrCreateFile(String filePath, boolean isDirectory) throws IOException {
        File f = new File(filePath);

        // Acts only when the path is missing or is of the other kind; an existing entry of the
        // right kind is returned untouched.
        if (!f.exists() || f.isDirectory() != isDirectory) {
            if (isDirectory) {
                f.mkdir();
            } else {
                f.createNewFile();
            }
        }

        return f;
    }

    /**
     * 在指定目录创建隐藏的nomedia文件
     *
     * @param filePath filePath
     */
    public static void createNoMediaFile(String filePath) {
        // A .nomedia file tells Android's media scanner to skip the folder.
        File file = new File(filePath, NOMEDIA);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将输入流输出到指定文件
     *
     * @param inputStream inputStream
     * @param path        path
     * @return boolean
     */
    public static boolean writeStream(String path, InputStream inputStream) {
        File file = new File(path);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            int offset;
            // The buffer is sized from available(), with at least one byte so the read loop always advances.
            byte[] bytesIn = new byte[Math.max(inputStream.available(), 1)];

            // Copies in chunks of the buffer size until read returns -1 at the end of the stream.
            while ((offset = inputStream.read(bytesIn)) != -1) {
                fileOutputStream.write(bytesIn, 0, offset);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.logDebug("callshow error1=" + e.getMessage());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logDebug("callshow error2=" + e.getMessage());
            return false;
        } catch (Exception e) {
            LogUtils.logDebug("callshow error3=" + e.getMessage());
            return false;
        }
        return true;
    }

}
