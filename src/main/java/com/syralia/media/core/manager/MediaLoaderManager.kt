/*
 * Queries the MediaStore through a LoaderManager cursor loader and turns each row into a Media
 * that is delivered to resultCallback. loadMedia stores the suffix filters and starts the loader.
 * onCreateLoader then picks the content URI from mediaType and builds the selection with
 * buildSelection. onLoadFinished walks the cursor, resolves each row's file path and album art,
 * drops rows whose path lacks a wanted suffix, and passes the list on. mediaType must be set
 * before the loader is created, because the URI is chosen only in onCreateLoader.
 */
package com.syralia.media.core.manager

import android.annotation.SuppressLint
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.syralia.media.core.AppContextHolder
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.Media
import com.syralia.utils.FileUtils
import java.io.File

/**
 * 加载媒体和专辑信息
 */
internal class MediaLoaderManager(private val owner: Fragment) : LoaderManager.LoaderCallbacks<Cursor?> {
    /**
     * LOADER_ID tags the single loader this class starts. The TYPE_* values are what mediaType is
     * compared against to choose the content URI and whether a duration bound is added.
     */
    companion object {
        private const val LOADER_ID = 1
        private const val TYPE_AUDIO = 0
        private const val TYPE_VIDEO = 1
        private const val TYPE_IMAGE = 2
    }

    /**
     * Holds the suffixes given to loadMedia; when it is empty, onLoadFinished keeps every row.
     */
    private val format by lazy { ArrayList<String>() }

    /**
     * Called once per finished load with the filtered list, which is empty when the cursor is null
     * or has no rows.
     */
    var resultCallback: ((List<Media>) -> Unit)? = null

    /**
     * Takes one of the TYPE_* values; any other value falls back to the audio URI in
     * onCreateLoader.
     */
    var mediaType = TYPE_AUDIO

    /**
     * 获取专辑封面
     * @param albumId 专辑ID
     */
    @SuppressLint("Recycle")
    private fun getAlbumArtPath(albumId: Long): String? {
        var path: String? = null
        val columns = arrayOf(MediaStore.Audio.Albums.ALBUM_ART)
        val cr = AppContextHolder.appContext.contentResolver
        val uri =
            Uri.parse("content://media/external/audio/albums/$albumId")
        // A null cursor from the resolver yields no art path.
        val cursor = cr.query(uri, columns, null, null, null) ?: return null
        // Only the first row's first column is read, which is the single ALBUM_ART column
        // requested.
        if (cursor.count > 0 && cursor.columnCount > 0) {
            cursor.moveToNext()
            path = cursor.getString(0)
        }
        cursor.close()
        if (path == null) {
            return path
        }
        // The stored art path may name a file that is gone, so a missing file gives null rather
        // than a dead path.
        if (!File(path).exists()) {
            return null
        }
        return path
    }

    /**
     * 拼接查询条件: 媒体类型及最短时长
     */
    private fun buildSelection(selectionArgs: List<String>? = null): String {

        // Quotes and comma-joins the list, e.g. ["audio/mpeg","audio/flac"] gives
        // 'audio/mpeg','audio/flac', after the trailing comma is removed.
        val sb = StringBuilder()
        selectionArgs?.forEach {
            sb.append("'")
            sb.append(it)
            sb.append("'")
            sb.append(",")
        }
        // Any non-empty list adds at least three characters, so this only removes the last comma;
        // an empty list leaves sb empty.
        if (sb.length > 1) {
            sb.deleteCharAt(sb.length - 1)
        }
        // The MIME clause appears only for a non-empty list. The duration bound is present except for
        // images, e.g. "mime_type in ('audio/mpeg') and duration>=2000" or just "duration>=2000".
        return StringBuilder()
            .apply {
                selectionArgs?.let {
                    if (it.isNotEmpty()) {
                        append(MediaStore.Files.FileColumns.MIME_TYPE)
                        append(" in (")
                        append(sb)
                        append(")")
                        // " and " is written only when the duration clause follows, which images
                        // never get.
                        if (mediaType != TYPE_IMAGE) append(" and ")
                    }
                }
                if (mediaType != TYPE_IMAGE) {
                    append(MediaStore.Files.FileColumns.DURATION).append(">=${MediaConfig.retryDelayMillis}")
                }
            }
            .toString()
    }

    /**
     * id and args are ignored. A null projection returns all columns, and the rows are sorted by
     * display name.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor?> {
        val uri = when (mediaType) {
            TYPE_AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            TYPE_IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }
        // buildSelection is called with no list here, so the selection holds only the duration
        // bound, or is empty for images.
        return CursorLoader(
            owner.requireContext(),
            uri,
            null,
            buildSelection(),
            null,
            MediaStore.Files.FileColumns.DISPLAY_NAME
        )
    }

    /**
     * @param format 要加载的媒体文件后缀,可变参,不传即加载全部
     */
    fun loadMedia(vararg format: String) {
        // Replaces rather than extends the previous filters; calling with no arguments clears
        // filtering.
        this.format.clear()
        this.format.addAll(format)
        // If a loader with LOADER_ID already exists, LoaderManager reuses it instead of calling
        // onCreateLoader, so a changed mediaType applies only to a newly created loader.
        LoaderManager.getInstance(owner).initLoader(LOADER_ID, null, this)
    }

    override fun onLoadFinished(loader: Loader<Cursor?>, data: Cursor?) {
        if (LOADER_ID != loader.id) return
        val mediums = ArrayList<Media>()
        if (data != null && data.count > 0) {
            data.moveToFirst()
            do {
                // 媒体id
                val vId = data.getLong(data.getColumnIndex(MediaStore.Video.Media._ID))
                // 媒体类型
                val mimeType = data.getString(data.getColumnIndex(MediaStore.Video.Media.MIME_TYPE))
                // The album id is read by the audio column name for every media type.
                val vAlbumId = data.getLong(data.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))
                // The base URI follows the MIME prefix, e.g. "video/mp4" gives the video URI, and
                // row id 42 becomes .../video/media/42.
                val baseUri = when {
                    mimeType.contains("image") -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    mimeType.contains("video") -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    mimeType.contains("audio") -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Files.getContentUri("external")
                }
                val uri = ContentUris.withAppendedId(baseUri, vId)
                // 媒体路径
                val vPath = FileUtils.getPathFromUri(uri)
                val vName = data.getString(data.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                // Runs one extra resolver query per row to look up album art.
                val vAlbumArt = getAlbumArtPath(vAlbumId)
                val vSize = data.getLong(data.getColumnIndex(MediaStore.Video.Media.SIZE))
                val vArtist = data.getString(data.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                // 媒体时长
                val vDuration = data.getLong(data.getColumnIndex(MediaStore.Video.Media.DURATION))
                val media = Media(
                    id = vId,
                    title = vName,
                    mimeType = mimeType,
                    path = vPath,
                    uri = uri,
                    size = vSize,
                    duration = vDuration,
                    albumId = vAlbumId,
                    albumPath = vAlbumArt,
                    singer = vArtist,
                )
                // Suffixes match case-insensitively, e.g. "Song.MP3" passes the filter "mp3". Rows
                // with a null path are dropped once filters exist, and the break stops a row from
                // being added twice when several suffixes match.
                if (format.isEmpty()) {
                    mediums.add(media)
                } else {
                    for (format in this.format) {
                        if (vPath != null && vPath.endsWith(format, true)) {
                            mediums.add(media)
                            break
                        }
                    }
                }
            } while (data.moveToNext())
        }
        resultCallback?.invoke(mediums)
    }

    /**
     * No reference to the cursor is kept after onLoadFinished, so nothing is cleared here.
     */
    override fun onLoaderReset(loader: Loader<Cursor?>) {
    }


}
