/*
 * Converts between file paths and Uris, copies streams and files, extracts zip archives, deletes
 * file trees, and locates files and the standard media folders, all as stateless functions on one
 * object. Resolving a Uri to a path runs getPathFromUri into resolveDocumentPath. That function
 * sorts document Uris by provider authority and usually ends in a query of the _data column
 * through queryDataColumn; below API 19, getPathFromContentUri is used instead. Turning a path
 * into a Uri goes through FileProvider from API 24, using the authority from AppConfig. Copying
 * funnels into writeStreamToFile, deletion into the recursive deleteFilesWithPrefix, and the short
 * aliases at the end forward to these functions unchanged.
 */
package com.syralia.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipFile

object FileUtils {

    /**
     * Writes each entry of the archive under extractPath, creating parent folders as needed. An
     * entry whose canonical target is neither extractPath itself nor inside it is skipped, so a
     * name such as ../x is not written outside the destination. Exceptions propagate to the
     * caller, and the ZipFile is closed in finally either way.
     */
    private fun extractZip(file: File, extractPath: File) {
        val zipFile = ZipFile(file)
        try {
            val basePath = extractPath.canonicalFile.path
            // The trailing separator makes the prefix test exact: with base /data/out, a target
            // /data/outside does not start with /data/out/ and is rejected.
            val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            val enumeration = zipFile.entries()
            while (enumeration.hasMoreElements()) {
                val entry = enumeration.nextElement()
                val name = entry.name
                val genPath = (extractPath.path + "/" + name).replace("\\*".toRegex(), "/")
                // Only the canonical form is checked; the files themselves are written to genPath
                // as joined.
                val targetPath = File(genPath).canonicalFile.path
                // Equality with basePath admits an entry that resolves to the destination folder
                // itself.
                if (targetPath != basePath && !targetPath.startsWith(basePrefix)) continue
                val input = zipFile.getInputStream(entry)
                input.use {
                    // genPath always contains a '/' because extractPath.path and the name are
                    // joined with one, so index is never -1.
                    val index = genPath.lastIndexOf('/')
                    val filePath = genPath.substring(0, index)
                    val folder = File(filePath)
                    if (!folder.exists()) folder.mkdirs()
                    val file2 = File(genPath)
                    // Directory entries are not opened for writing. For an entry named a/, genPath
                    // ends in a slash, the folder step above creates ext/a from the text before
                    // it, and File(genPath) is then a directory.
                    if (!file2.isDirectory) {
                        FileOutputStream(genPath).use { output ->
                            val bytes = ByteArray(1024)
                            var c: Int
                            // Copies in 1024-byte chunks while read returns a positive count; the
                            // use blocks close both streams.
                            while (input.read(bytes).also { c = it } > 0) output.write(bytes, 0, c)
                        }
                    }
                }
            }
        } finally {
            zipFile.close()
        }
    }

    /**
     * 查询Uri对应的_data列
     */
    private fun queryDataColumn(
        context: Context, uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        // Returns the _data value of the first row, or null in three cases: uri is null, the query
        // gives no cursor or no rows, or any exception is thrown (it is printed, not rethrown).
        // The cursor is closed in finally on every path.
        if (uri == null) {
            return null
        }
        var cursor: Cursor? = null
        val projection = arrayOf("_data")
        try {
            cursor = context.contentResolver.query(
                uri, projection, selection, selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow("_data")
                return cursor.getString(index)
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Document Uris from the external-storage, downloads and media providers are decoded from
     * their document id. Other content Uris are queried for _data directly, and file Uris return
     * their path. A document Uri from any other provider, or from a non-primary storage volume,
     * yields null.
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun resolveDocumentPath(context: Context, uri: Uri): String? {
        // Android 4.4 or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            when {
                isExternalStorageDocument(uri) -> {
                    // ExternalStorageProvider
                    val docId = DocumentsContract.getDocumentId(uri) ?: return null
                    // External-storage document ids have the form volume:relative; for example
                    // primary:DCIM/a.jpg becomes the external storage directory plus /DCIM/a.jpg.
                    val split = docId.split(":")
                    if (split.isNotEmpty() && "primary".equals(split[0], ignoreCase = true)) {
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                }
                isDownloadsDocument(uri) -> {
                    // DownloadsProvider
                    val id = try {
                        // The downloads id must be numeric; a non-numeric id makes toLong throw,
                        // which is caught, printed and turned into a null result.
                        DocumentsContract.getDocumentId(uri)?.toLong()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    } ?: return null
                    val contentUri = Uri.parse("content://downloads/public_downloads")
                    // The numeric id is appended as the last path segment of the public downloads
                    // Uri, and that row's _data is read.
                    return queryDataColumn(
                        context, ContentUris.withAppendedId(contentUri, id),
                        null, null
                    )
                }
                isMediaDocument(uri) -> {
                    // MediaProvider
                    val docId = DocumentsContract.getDocumentId(uri) ?: return null
                    // Media ids look like type:id. For example, image:15 queries the images table
                    // with _id=15. A type other than image, video or audio leaves contentUri null,
                    // so queryDataColumn returns null.
                    val split = docId.split(":")
                    if (split.isNotEmpty()) {
                        var contentUri: Uri? = null
                        when {
                            "image" == split[0] -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            "video" == split[0] -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "audio" == split[0] -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        }
                        val selection = "_id=?"
                        val selectionArgs = arrayOf(split[1])
                        return queryDataColumn(context, contentUri, selection, selectionArgs)
                    }
                }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // MediaStore (and general)
            return queryDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // File
            return uri.path
        }
        // Reached when a document Uri matched none of the branches above.
        return null
    }

    /**
     * Used below API 19. A null Uri gives null. A Uri with no scheme, a file scheme or an
     * unrecognized scheme returns its path component. A content Uri returns the DATA column of the
     * first row, or null when there is no cursor, no row or no such column. Query exceptions are
     * not caught here and reach getPathFromUri.
     */
    private fun getPathFromContentUri(uri: Uri?): String? {
        var path: String? = null
        path =
            if (uri == null) null else if (uri.scheme == null) uri.path else if (ContentResolver.SCHEME_FILE == uri.scheme) uri.path else if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                val cursor = AppContextProvider.context.contentResolver.query(
                    uri,
                    arrayOf(MediaStore.Images.ImageColumns.DATA),
                    null,
                    null,
                    null
                )
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        // getColumnIndex gives -1 for a missing column, which takeIf turns into
                        // null.
                        path =
                            cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                                .takeIf { it > -1 }?.let { column ->
                                    cursor.getString(column)
                                }

                    }
                    cursor.close()
                    path
                } else null
            } else uri.path
        return path
    }

    /**
     * Deletes the file when prefix is null or the file's absolute path starts with it. Because the
     * whole path is compared, prefix /sdcard/tmp deletes /sdcard/tmp1.txt but not
     * /sdcard/a/tmp1.txt.
     */
    private fun deleteWithPrefix(prefix: String?, file: File) {
        if (prefix != null) {
            if (file.absolutePath.startsWith(prefix)) {
                file.delete()
            }
        } else file.delete()
    }

    /**
     * These three authority checks choose the branch in resolveDocumentPath for external-storage,
     * downloads and media documents.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }


    /**
     * 根据地址创建 file Uri
     * 入参:文件地址
     */
    fun getFileUriFromPath(path: String?): Uri? {
        // A null path gives null. From API 24 the result is a content Uri from FileProvider;
        // earlier it is a file Uri. Any exception, such as FileProvider rejecting a path outside
        // its configured roots, is printed and turned into null.
        path ?: return null
        return try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> getContentUriForPath(path)
                else -> Uri.fromFile(File(path))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 入参: file
     */
    fun getFileUri(file: File): Uri? {
        return getFileUriFromPath(file.path)
    }


    /**
     * 返回的是文件的真实地址
     */
    @SuppressLint("ObsoleteSdkInt")
    fun getPathFromUri(uri: Uri?): String? {
        // Gives null for a null uri or when resolution throws; the exception is printed, not
        // rethrown.
        var path: String? = null
        try {
            if (uri != null) {
                path = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> {
                        // Android 4.4 or later
                        resolveDocumentPath(AppContextProvider.context, uri)
                    }
                    else -> {
                        // get path from uri like 'content://'
                        getPathFromContentUri(uri)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return path
    }

    /**
     * 将zip文件解压至目标文件夹，removeSrc为true时删除原文件
     * @param fileFolder 原zip文件
     * @param destFileFolder 目标文件夹
     */
    fun copyDirectory(fileFolder: String?, destFileFolder: String?, removeSrc: Boolean) {
        // The source is read as a zip archive and extracted into destFileFolder. Null or blank
        // paths and a missing source return without doing anything.
        if (fileFolder == null || destFileFolder == null || fileFolder.trim().isEmpty() || destFileFolder.trim().isEmpty())
            return
        val srcFile = File(fileFolder)
        if (!srcFile.exists())
            return
        val destFile = File(destFileFolder)
        // destCreated records whether this call made the destination, which decides how much is
        // removed if extraction fails.
        val destCreated = !destFile.exists()
        if (destCreated)
            destFile.mkdirs()
        try {
            extractZip(srcFile, destFile)
        } catch (ex: Exception) {
            ex.printStackTrace()
            // A folder created by this call is removed with everything in it. A folder that
            // already existed only gets File.delete, which removes it only when it is empty.
            if (destCreated) deleteFilesWithPrefix(destFile) else destFile.delete()
            return
        }
        // The source zip is removed only after extraction succeeded.
        if (removeSrc)
            srcFile.delete()
    }

    /**
     * 将一个文件拷贝至目标文件路径
     * */
    fun copyFile(srcFile: File?, destFile: File?, removeSrc:Boolean = false) =
        copyFileByPath(srcFile?.absolutePath, destFile?.absolutePath, removeSrc)

    /**
     * Copies the whole stream into savePath after removing any existing file or folder tree there
     * with deleteFilesAt. Returns true only when all bytes were written and flushed. After the
     * null check, the input stream is closed on every path, including when the output file cannot
     * be opened, so callers hand over its ownership.
     */
    fun writeStreamToFile(inputStream: InputStream?, savePath: String): Boolean {
        inputStream ?: return false
        val destFile = File(savePath)
        if (destFile.exists())
            deleteFilesAt(savePath)

        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(destFile)
        } catch (e: Exception) {
            e.printStackTrace()
            inputStream.close()
            outputStream?.close()
            return false
        }
        try {
            val buffer = ByteArray(1024)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)
            }
            outputStream.flush()
            inputStream.close()
            outputStream.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream.close()
            outputStream?.close()
        }
        return false
    }

    /**
     * 将一个文件拷贝至目标文件路径
     * */
    fun copyFileByPath(
        srcFilePath: String?,
        destFilePath: String?,
        removeSrc: Boolean = false
    ): Boolean {
        // Returns false for a null path or a missing source. The FileInputStream opened here is
        // closed by writeStreamToFile.
        srcFilePath ?: return false
        destFilePath ?: return false
        if (!File(srcFilePath).exists())
            return false
        val retValue = writeStreamToFile(FileInputStream(srcFilePath), destFilePath)
        if (retValue && removeSrc)
            // The source is deleted only when the copy returned true and removeSrc is set.
            deleteFilesAt(srcFilePath)
        return retValue
    }

    /**
     * 删除文件或文件夹
     * @param prefix 文件前缀
     */
    fun deleteFilesWithPrefix(source: File?, prefix: String? = null) {
        // Walks depth-first, handling children before their folder, so a folder is deleted only
        // after it was emptied. With a prefix, any remaining child that did not match keeps the
        // folder non-empty, and File.delete then leaves it. A path that exists as neither file nor
        // directory is ignored.
        source ?: return
        when {
            source.isFile -> deleteWithPrefix(prefix, source)

            source.isDirectory -> {
                for (f in source.listFiles())
                    deleteFilesWithPrefix(f, prefix)
                deleteWithPrefix(prefix, source)
            }
        }
    }

    /**
     * 删除指定位置的文件，如果是文件夹则删除其中所有文件
     * @param prefix 文件前缀
     */
    fun deleteFilesAt(source: String?, prefix: String? = null) {
        deleteFilesWithPrefix(File(source ?: ""), prefix)
    }

    /**
     * 寻找指定目录下满足要求的文件
     * @param source 文件或文件夹路径
     * @param findType 查找类型 -1:以flagData开头 | 0:包含flagData | 1:以flagData结尾
     * @param flagType 标志位类型 0:返回含flag的file | 其他:不按flag查找
     * @return 返回满足条件的文件，没有满足条件的文件时返回最大的文件
     */
    fun findFirstMatch(
        source: String?,
        flagType: Int = 0,
        findType: Int = 0,
        flagData: List<String>
    ): String = source?.let {
        // A missing path gives the empty string, a file gives its own path, and a folder with
        // exactly one entry gives that entry whatever it is. Other folders are scanned below.
        val file = File(it)
        if (!file.exists())
            return ""

        when {
            file.isFile -> file.absolutePath

            file.listFiles()?.size == 1 -> file.listFiles()?.get(0)?.absolutePath ?: ""
            else -> {
                var maxSize = 0L
                var maxFile: File? = null
                file.listFiles()?.forEach { f ->
                    if (f.length() >= maxSize) {
                        maxSize = f.length()
                        maxFile = f
                    }
                    // With flagType 0, the first entry whose absolute path matches any flag,
                    // ignoring case, is returned at once: by prefix for findType -1, by substring
                    // for 0 and by suffix for 1. Any other findType matches nothing; for example,
                    // findType 1 with flag .mp4 picks /d/a.MP4. Without a match, the largest entry
                    // seen is returned.
                    if (flagType == 0) {
                        flagData.forEach { flag ->
                            when (findType) {
                                -1 -> if (f.absolutePath.startsWith(flag, true))
                                    // forEach is inline, so this return leaves findFirstMatch
                                    // itself.
                                    return f.absolutePath
                                0 -> if (f.absolutePath.indexOf(flag, 0, true) != -1)
                                    return f.absolutePath
                                1 -> if (f.absolutePath.endsWith(flag, true))
                                    return f.absolutePath
                            }
                        }
                    }
                }
                maxFile?.absolutePath ?: ""
            }
        }
    } ?: ""

    /**
     *  获取系统相机目录
     *  No check if File exit
     */
    fun getCameraDirectory(): File = getDcimSubdirectory("/Camera")

    /**
     *  获取系统相机目录 path
     *  No check if File exit
     */
    fun getCameraPath(): String = getDcimSubdirectory("/Camera").absolutePath

    /**
     *  获取系统Dcim文件夹
     */
    fun getDcimDirectory(): File {
        // Only the parent of DCIM is created when DCIM is missing, so the returned folder may
        // still not exist.
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absoluteFile
        if (!dcim.exists()) {
            dcim.parentFile?.mkdirs()
        }
        return dcim
    }

    /**
     *  获取系统Dcim文件夹下的子文件夹
     *  @return 子文件夹File，不存在时先创建其上级目录
     */
    fun getDcimSubdirectory(name: String): File {
        // Only the subfolder's parent, the DCIM folder, is created, not the subfolder itself. A
        // leading slash in name, as in /Camera, still places it under DCIM with File(parent,
        // child).
        val subDir = File(getDcimDirectory(), name)
        if (!subDir.exists()) {
            subDir.parentFile?.mkdirs()
        }
        return subDir
    }

    /**
     * 获取系统截屏地址路径
     */
    fun getScreenshotsPath(): String {
        // Prefers DCIM/Screenshots and falls back to Pictures/Screenshots under external storage;
        // the fallback is returned without an existence check.
        var path = "${getDcimDirectory()}/Screenshots"
        if (!File(path).exists())
            path = "${Environment.getExternalStorageDirectory().absolutePath}/Pictures/Screenshots"

        return path
    }

    /**
     *  新建文件夹
     */
    fun createDirectory(path: String?) {
        // A null path does nothing; mkdirs also creates missing parents, and its boolean result is
        // ignored.
        path?.let {
            val filePath = File(it)
            if (filePath.exists()) return
            filePath.mkdirs()
        }
    }

    /**
     * Android 7.0 之后 通过 FileProvider 获取uri
     */
    fun getContentUriForFile(file: File): Uri =
        FileProvider.getUriForFile(
            AppContextProvider.context,
            AppConfig.FileProviderAuthority.authority,
            file
        )


    /**
     * Android 7.0 之后 通过 FileProvider 获取uri
     */
    fun getContentUriForPath(path: String?): Uri = getContentUriForFile(File(path ?: ""))

    // The same operations under the names the media module calls.

    fun createDir(path: String?) = createDirectory(path)

    fun createDirs(path: String?) = createDirectory(path)

    fun ensureDir(path: String?) = createDirectory(path)

    fun mkdirs(path: String?) = createDirectory(path)

    /**
     * deleteDir and deleteFile(path) both remove the whole tree at path, not only a single file.
     */
    fun deleteDir(path: String?) = deleteFilesAt(path)

    fun deleteFile(path: String?) = deleteFilesAt(path)

    fun deleteFile(file: File?) = deleteFilesWithPrefix(file)

    fun toUri(path: String?): Uri? = getFileUriFromPath(path)

    fun pathToUri(path: String?): Uri? = getFileUriFromPath(path)

    fun getPath(uri: Uri?): String? = getPathFromUri(uri)

    /**
     * Null extensions are dropped before matching; flagType and findType keep findFirstMatch's
     * meanings.
     */
    fun findFileByExtension(source: String?, flagType: Int, findType: Int, extensions: List<String?>): String =
        findFirstMatch(source, flagType, findType, extensions.filterNotNull())
}
