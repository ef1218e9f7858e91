/*
 * Builds and manages media file locations under two roots, a cache root and a files root. Each
 * root prefers external storage, falls back to internal storage, and has /media/ appended. The
 * path builders name a file by the MD5 of a caller key, so equal keys give the same path, or by
 * the current time in milliseconds when there is no key. mkdirs creates the directory tree. The
 * ensure and reset methods delete chosen directories, recreate them, and also drive
 * VideoEditorManager's cache and work directories.
 */
package com.syralia.media.core.manager

import android.graphics.Bitmap
import com.syralia.ext.isBlankOrNull
import com.syralia.ext.runOnSubThread
import com.syralia.media.core.AppContextHolder
import com.syralia.utils.FileUtils
import com.syralia.utils.Md5Util

object FileManager {

    private const val pictureSegment: String = "picture/"
    private const val svgSegment: String = "svg/"
    private const val svgFrameSegment: String = "svgFrame/"
    private const val filterSegment: String = "filter/"
    private const val frameSegment: String = "frame/"
    private const val downloadSegment: String = "download/"
    private const val videoSegment: String = "video/"
    private const val audioSegment: String = "audio/"
    private const val mediaSegment: String = "/media/"

    // 获取 AppContext
    private val appContext get() = AppContextHolder.appContext

    // 缓存目录（优先外部缓存）
    private val cacheRoot: String =
        (appContext.externalCacheDir?.absolutePath ?: appContext.cacheDir.absolutePath) + mediaSegment

    // 文件目录（优先外部文件）
    private val filesRoot: String =
        (appContext.getExternalFilesDir(null)?.absolutePath ?: appContext.filesDir.absolutePath) + mediaSegment

    /**
     * The roots behind these getters are fixed when the object is first initialized, so
     * AppContextHolder.appContext must be ready before the first access. Every directory path ends
     * with a slash, so a file name is appended directly.
     */
    val rootCacheDir: String get() = cacheRoot
    val filesRootDir: String get() = filesRoot
    val downloadDir: String get() = filesRoot + downloadSegment
    val filterDir: String get() = filesRoot + filterSegment
    val frameDir: String get() = filesRoot + frameSegment
    val videoDir: String get() = filesRoot + videoSegment
    val audioDir: String get() = filesRoot + audioSegment
    val svgDir: String get() = filesRoot + svgSegment
    val externalPictureDir: String get() = filesRoot + pictureSegment
    val svgFrameDir: String get() = filesRoot + svgFrameSegment
    val cachePictureDir: String get() = cacheRoot + pictureSegment

    /**
     * The key is never null here, so frame paths are always hashed; frame 3 of name "a" becomes
     * md5("3a") + ".png".
     */
    fun getSvgFrameFilePath(name: String, frameIndex: Int): String {
        return svgFrameDir + hashOrTimestamp(frameIndex.toString() + name) + ".png"
    }

    // 默认输出图片格式：jpg
    fun buildPictureFilePath(
        extra: String? = null,
        format: Int,
        prefix: String = ""
    ): String {
        // A null or blank extra falls back to the current time; any other extra is hashed, so the
        // same extra always maps to the same path.
        val key = if (extra.isBlankOrNull()) System.currentTimeMillis().toString() else Md5Util.md5(extra)
        // Format codes are 1 png, 2 webp and 3 gif, and any other value gives jpg.
        val ext = when (format) {
            1 -> "png"
            2 -> "webp"
            3 -> "gif"
            else -> "jpg"
        }
        return cachePictureDir + prefix + key + "." + ext
    }

    fun buildPictureFilePathByFormat(
        extra: String? = null,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        prefix: String = ""
    ): String {
        // Only PNG and WEBP get their own codes; any other format maps to 0 and so to jpg, which
        // means gif is never produced through this method.
        val code = when (format) {
            Bitmap.CompressFormat.PNG -> 1
            Bitmap.CompressFormat.WEBP -> 2
            else -> 0
        }
        return buildPictureFilePath(extra, code, prefix)
    }

    private fun hashOrTimestamp(key: String?): String {
        return key?.let { Md5Util.md5(it) } ?: System.currentTimeMillis().toString()
    }

    fun mkdirs() {
        // The creation runs inside runOnSubThread, and any exception silently ends the sequence,
        // so the directories after the failing one are not created.
        runOnSubThread {
            try {
                FileUtils.createDir(filesRootDir)
                FileUtils.createDir(rootCacheDir)
                FileUtils.createDir(cachePictureDir)
                FileUtils.createDir(svgDir)
                FileUtils.createDir(svgFrameDir)
                FileUtils.createDir(frameDir)
                FileUtils.createDir(downloadDir)
                FileUtils.createDir(filterDir)
                VideoEditorManager.createWorkDirs()
                FileUtils.createDir(videoDir)
                FileUtils.createDir(externalPictureDir)
                FileUtils.createDir(audioDir)
            } catch (ignore: Exception) {
            }
        }
    }

    fun ensureDirectories() {
        // Only these six directories are cleared; video, audio, external pictures and the roots
        // keep their content, while temp, audio and zip files in the download directory are
        // removed.
        FileUtils.deleteDir(svgDir)
        FileUtils.deleteDir(svgFrameDir)
        FileUtils.deleteDir(filterDir)
        FileUtils.deleteDir(frameDir)
        FileUtils.deleteDir(downloadDir)
        FileUtils.deleteDir(cachePictureDir)
        mkdirs()
    }

    fun ensurePictureDirs() {
        FileUtils.deleteDir(cachePictureDir)
        mkdirs()
        // After the cache picture directory is cleared, the video editor's cache is reset as well.
        resetVideoEditor()
    }


    fun resetVideoEditor() {
        VideoEditorManager.clearCache()
        VideoEditorManager.createWorkDirs()
    }

    fun buildExternalPictureFilePath(
        extra: String? = null,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        prefix: String = ""
    ): String {
        // Unlike buildPictureFilePath, only null falls back to the time, so a blank extra is still
        // hashed; the file goes to the external picture directory rather than the cache.
        val key = extra?.let { Md5Util.md5(it) } ?: System.currentTimeMillis().toString()
        val extName = when (format) {
            Bitmap.CompressFormat.PNG -> "png"
            Bitmap.CompressFormat.WEBP -> "webp"
            else -> "jpg"
        }
        return externalPictureDir + prefix + key + "." + extName
    }

    fun buildVideoFilePath(extra: String? = null): String {
        val key = if (extra == null) "" + System.currentTimeMillis() else "" + Md5Util.md5(extra)
        return videoDir + key + ".mp4"
    }

    fun buildAudioFilePath(extra: String? = null): String {
        val key = if (extra == null) "audio_" + System.currentTimeMillis() else "audio_" + Md5Util.md5(extra)
        // Audio files are placed in the download directory, not in audioDir.
        return downloadDir + key + ".mp3"
    }

    fun buildPrefixedFilePath(extra: String?, flag: String): String {
        val key = if (extra == null) flag + System.currentTimeMillis() else flag + Md5Util.md5(extra)
        // The flag is prepended without a separator, and no extension is added.
        return downloadDir + key
    }

    fun buildTempFilePath(extra: String? = null): String = buildPrefixedFilePath(extra, "tem_")

    fun buildDownloadVideoPath(extra: String? = null): String {
        val key = if (extra == null) "video_" + System.currentTimeMillis() else "video_" + Md5Util.md5(extra)
        return downloadDir + key + ".mp4"
    }

    /**
     * Zip paths get the "zip_" prefix but no ".zip" extension.
     */
    fun buildZipFilePath(extra: String? = null): String = buildPrefixedFilePath(extra, "zip_")
}
