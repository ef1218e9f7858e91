/*
 * Manages files under the app cache directory: fixed relative subpaths are appended to
 * Context.getCacheDir() to locate and create working directories, copyFile copies one file and
 * returns a status code, and deletePath removes a file or a whole tree. Every method is static and
 * keeps no state. Each helper works on plain path strings, so callers build a path first and then
 * create, fill or delete it. Failures are reported by return value and console messages rather
 * than by exceptions.
 */
package com.syralia.ffmpeg.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheDirUtil {
    /**
     * These are relative subpaths, each beginning with a slash so it can be appended directly to
     * the cache directory path; for example, pasterPngDir resolves to
     * <cacheDir>/ffmpeg/cache/paster/png.
     */
    public static final String cacheRoot = "/ffmpeg/cache";
    public final static String pasterWatermaskDir = cacheRoot + "/paster/watermask";
    public final static String pasterPngDir = cacheRoot + "/paster/png";
    public final static String pasterGifDir = cacheRoot + "/paster/gif";
    public final static String pasterSvgaDir = cacheRoot + "/paster/svga";

    public final static String videoCutDir = cacheRoot + "/videoCut";
    private final String tag = CacheDirUtil.class.getSimpleName();

    /**
     * 阻塞函数，返回0复制文件成功，非0复制文件失败
     *
     * @param oldPath String 源文件路径如：c:/fqf.txt
     * @param newPath String 复制后路径如：f:/fqf.txt
     */
    public static int copyFile(String oldPath, String newPath) {
        // Stays -1 unless every byte was written and both streams closed without an exception; any
        // exception, including a missing source, is swallowed and leaves -1.
        int rc = -1;
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteread = 0;
            inStream = new FileInputStream(oldPath); //读入原文件
            // Opening the output truncates any existing file at newPath, so the copy replaces it
            // rather than appending to it.
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // bytes is written with its actual length, so a short last chunk is not padded.
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
            rc = 0;
        } catch (Exception e) {
            // 复制失败时返回-1
        } finally {
            // Closes whatever was opened even when the copy failed partway, for example when
            // newPath could not be created after the source was already open.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rc;
    }

    /**
     * 获取cache目录下文件句柄
     */
    public static File getCacheFile(Context context, String dir, String filename) {
        // Joins by string concatenation, so dir must start with a separator; videoCutDir and
        // "a.mp4" give <cacheDir>/ffmpeg/cache/videoCut/a.mp4. The directory is not created here.
        return new File(context.getCacheDir() + dir, filename);
    }

    /**
     * 删除文件或目录
     *
     * @param path 文件或目录路径
     * @return 成功返回true，否则返回false
     */
    public static boolean deletePath(String path) {
        boolean flag = false;
        File file = new File(path);
        // 路径不存在，返回false
        if (!file.exists()) {
            System.out.println("删除文件失败:" + path + "不存在！");
            return flag;
        } else {
            // 判断是文件还是目录
            if (file.isFile()) {
                // 如果是文件，调用删除文件的方法
                return deleteSingleFile(path);
            } else {
                // 如果是目录，调用删除目录的方法
                return deleteDirectory(path);
            }
        }
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param dir 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String dir) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            System.out.println("删除目录失败：" + dir + "不存在！");
            return false;
        }
        boolean flag = true;
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // Walks depth first: files are deleted directly and subdirectories recursively. The first
        // failure stops the walk and leaves the later entries in place.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteSingleFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
            // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i]
                        .getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag) {
            System.out.println("删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            System.out.println("删除目录" + dir + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件" + filePath + "成功！");
                return true;
            } else {
                System.out.println("删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            System.out.println("删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }


    // The names the callers prepare directories under.
    public static void createCacheDir(Context context, String subDir) {
        ensureCacheDir(context, subDir);
    }

    public static void prepareCacheDir(Context context, String subDir) {
        ensureCacheDir(context, subDir);
    }

    public static void createDir(String path) {
        File dir = new File(path);
        // mkdirs also creates missing parents; its result is ignored, so a failure to create goes
        // unreported.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void prepareDir(String path) {
        createDir(path);
    }

    public static void ensureCacheDir(Context context, String subDir) {
        File cacheDir = new File(context.getCacheDir() + subDir);
        // mkdirs also creates missing parents such as /ffmpeg/cache. Its result is ignored, and an
        // existing path is left alone even if it is a file.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
