/*
 * Builds the file and directory locations where the app stores data. Per-account message folders
 * are kept as relative strings: "/Syralia/account/" plus the current user id from AppPreferences.
 * They are computed when the class loads, so updatePaths must run after the logged-in user
 * changes. Each helper does one of three things: resolves a name against a SyraliaStorage or
 * public directory and creates the missing parent directories but never the file, creates a whole
 * directory, or returns a File without touching the disk.
 */
package com.syralia.base.util;

import android.os.Environment;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;

import java.io.File;

public class StorageDirs {

    public static final String SPLASH_DIR = "cache_splash";

    public static final String AVATAR_DIR = "cache_ava";

    public static final String EMOJI_ONE_DIR = "cache_emo/1";

    public static final String EMOJI_TWO_DIR = "cache_emo/2";

    public static final String EMOJI_THREE_DIR = "cache_emo/3";

    public static final String EMOJI_DIR = "cache_emo";

    public static final String THUMBNAIL_DIR = "cache_thumbnail";

    public static final String DOWNLOAD_DIR = "cache_download";

    public static final String PUB_COMP_DIR = "cache_pub/comp";

    public static final String PUB_THUMB_DIR = "cache_pub/thumb";

    public static final String PUB_DIR = "cache_pub";

    public static final String CALLSHOW_DIR = "cache_callshow";

    public static final String PRODUCTION_MD5_DIR = "cache_production/md5/";

    public static final String PRODUCTION_DIR = "cache_production";

    /**
     * Appended to the app cache directory by aacCacheDir, giving <cacheDir>/callshow/aac/.
     */
    private static String callShowAacPath = "/callshow/aac/";

    @Deprecated
    public static String msgCompressDir = accountDir() + "/msgcompress/";

    /**
     * Evaluated once at class load. For user "7" it gives "/Syralia/account/7/msgimage/", and it
     * stays stale after a user switch until updatePaths runs.
     */
    public static String msgImageDir = accountDir() + "/msgimage/";

    public static String msgEmojiDir = accountDir() + "/msgemoji/";

    public static String msgAudioDir = accountDir() + "/msgaudio/";

    public static String msgVideoDir = accountDir() + "/msgvideo/";

    public static String receiveFileDir = accountDir() + "/receivefile/";

    /**
     * Recomputes every message folder path from the current user id, including the deprecated
     * msgCompressDir, so all of them stay in step.
     */
    public static void updatePaths() {
        msgCompressDir = accountDir() + "/msgcompress/";
        msgImageDir = accountDir() + "/msgimage/";
        msgEmojiDir = accountDir() + "/msgemoji/";
        msgAudioDir = accountDir() + "/msgaudio/";
        msgVideoDir = accountDir() + "/msgvideo/";
        receiveFileDir = accountDir() + "/receivefile/";
    }

    private static String accountId() {
        return AppPreferences.getInstance().getNowUserId();
    }

    /**
     * Relative path such as "/Syralia/account/42" for user id "42". With no logged-in user the path
     * uses whatever getNowUserId returns.
     */
    private static String accountDir() {
        return "/Syralia/account/" + accountId();
    }

    /**
     * The name is the current epoch milliseconds followed by "ScBq.jpg", so two calls in the same
     * millisecond return the same file.
     */
    public static File newScreenshotFile() {
        return resolveFile(SyraliaStorage.getCollectionDirectory(), System.currentTimeMillis() + "ScBq.jpg");
    }

    /**
     * path is relative to the external storage root. If creation fails, the stack trace is only
     * printed and the marker file stays missing.
     */
    public static void createNoMediaFile(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path + "/.nomedia");
        if (!file.exists()) {
            try {
                // noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static File publicPicturesFile(String file) {
        File f = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsoluteFile(),
                file);
        if (!f.exists()) {
            // Only the parent directories are made; writing the file is left to the caller.
            f.getParentFile().mkdirs();
        }
        return f;
    }

    /**
     * Absolute form of accountDir, for example <external root>/Syralia/account/42.
     */
    public static File accountRootDir() {
        return new File(Environment.getExternalStorageDirectory(), StorageDirs.accountDir());
    }

    public static File publicDcimFile(String file) {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile(), file);
        if (!f.exists()) {
            f.getParentFile().mkdirs();
        }
        return f;
    }

    /**
     * Makes the named directory itself, not just its parents, under the external storage root.
     */
    public static File externalDirFile(String dir) {
        File f = new File(Environment.getExternalStorageDirectory(), dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public static File sessionCacheFile(String name) {
        return resolveFile(SyraliaStorage.getEmojiDirectory(), name);
    }

    public static File privateCacheFile(String name) {
        return resolvePrivateFile(SyraliaStorage.getUniversalCollectionDirectory(), name);
    }

    /**
     * Shared by resolveFile and resolvePrivateFile. It builds directory/name and, when that path
     * does not exist yet, makes its parent directories. A mkdirs failure is ignored, so the
     * returned File can still sit in a missing folder.
     */
    private static File ensureFile(File directory, String name) {
        File file = new File(directory, name);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * Resolves against the current user's audio directory without creating anything.
     */
    public static File internalCacheFile(String file) {
        return new File(SyraliaStorage.getSpecificUserAudioDirectory(), file);
    }

    public static File mediaRootDir(String accountId) {
        return SyraliaStorage.getSpecificUserCompressDirectory();
    }

    /**
     * Resolves against the current user's compress directory without creating anything.
     */
    public static File namedCacheFile(String file) {
        return new File(SyraliaStorage.getSpecificUserCompressDirectory(), file);
    }

    /**
     * Resolves against the universal emoji directory without creating anything.
     */
    public static File downloadFile(String file) {
        return new File(SyraliaStorage.getUniversalEmojiDirectory(), file);
    }

    /**
     * Resolves against the current user's file directory; no directories are made.
     */
    public static File productionFile(String file) {
        return new File(SyraliaStorage.getSpecificUserFileDirectory(), file);
    }

    /**
     * Resolves against the current user's image directory; no directories are made.
     */
    public static File callShowFile(String file) {
        return new File(SyraliaStorage.getSpecificUserImageDirectory(), file);
    }

    /**
     * Resolves against the current user's video directory; no directories are made.
     */
    public static File md5CacheFile(String file) {
        return new File(SyraliaStorage.getSpecificUserVideoDirectory(), file);
    }


    /**
     * 获取视频铃声音频存放地址目录
     *
     * @return 获取视频铃声音频存放地址目录
     */
    @Deprecated
    public static File aacCacheDir() {
        // getCacheDir plus "/callshow/aac/" is created together with its parents when it is
        // missing.
        File file = new File(BaseApplication.getAppContext().getCacheDir() + callShowAacPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File publicDownloadFile(String file) {
        File f = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsoluteFile(), file);
        if (!f.exists()) {
            // As with the Pictures and DCIM helpers, only the parent folders under the public
            // Downloads directory are created.
            f.getParentFile().mkdirs();
        }
        return f;
    }

    public static File thumbnailFile(String file) {
        // Resolves in SyraliaStorage's compress directory and creates the parent directories.
        return resolveFile(SyraliaStorage.getCompressDirectory(), file);
    }

    public static File publicCacheFile(String file) {
        // Resolves in SyraliaStorage's thumbnail directory and creates the parent directories.
        return resolvePrivateFile(SyraliaStorage.getThumbnailDirectory(), file);
    }


    public static File resolveFile(File parentFile, String name) {
        return ensureFile(parentFile, name);
    }


    public static File resolvePrivateFile(File parentFile, String name) {
        // Behaves exactly like resolveFile; both go through ensureFile.
        return ensureFile(parentFile, name);

    }


    public static boolean isPlaceholderPath(String path) {
        // matches needs the whole string to fit the pattern, and each parenthesis is optional on
        // its own. So "null", "(icon)" and "(avatar" match while "nullx" does not. Any empty path,
        // or any path under /data/ or /storage/, also returns true.
        return TextUtils.isEmpty(path)
                || path.matches("\\(?(null|icon|avatar)\\)?")
                || path.startsWith("/data/")
                || path.startsWith("/storage/");
    }

    public static String newTempPhotoPath() {
        // Creates a file named <millis>JpDt.jpg in the location directory, makes its parent
        // folders, and returns the absolute path.
        return resolveFile(SyraliaStorage.getLocationDirectory(), System.currentTimeMillis() + "JpDt.jpg").getAbsolutePath();
    }
}
