/*
 * Reads metadata and frames from one video through a MediaMetadataRetriever. The retriever is
 * replaced by setSourcePath or setSourceUri. Its duration is cached for findFrame. rotation, the
 * sizes, isLandscape and the frame methods all query that retriever, and they return 0, null or
 * defaults when none is set. createThumbnail works from a file path on its own, independent of the
 * retriever.
 */
package com.syralia.helper

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import com.syralia.utils.AppContextProvider
import com.syralia.utils.BitmapUtils
import java.io.File

class VideoInfoHelper(sourcePathOrNull: String? = null) {

    private val tag = "VideoHelper"

    private var retriever:MediaMetadataRetriever ?=null

    private var duration = 0L

    init {
        setSourcePath(sourcePathOrNull)
    }

    /**
     * 从指定时间(毫秒)起逐秒查找可用画面
     */
    fun findFrame(time: Long):Bitmap? {
        // Times are in milliseconds here and converted to microseconds for getFrameAtTime.
        var currentTime = time
        var bitmap:Bitmap? = null
        // This steps one second at a time until a frame is found or the duration is reached. With
        // time 0 and a duration of 2500 it tries 0, 1000 and 2000, then stops. A start at or
        // beyond the duration returns null.
        while(currentTime < duration) {
            bitmap = retriever?.getFrameAtTime(currentTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (bitmap!= null) {
                break
            }
            currentTime += 1000
        }

        return bitmap
    }

    /**
     * 获取画面角度
     * @return Int
     */
    val rotation :Int
        get() = this.retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt()?:0

    /**
     * 文件类型
     */
    val mimeType: String?
        get() = this.retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)


    fun getRotatedFrame():Bitmap? {
        return when(rotation) {
            // Rotation is undone by turning the frame back by the same angle.
            90 -> BitmapUtils.rotate(this.retriever?.getFrameAtTime(),-90)
            270 -> BitmapUtils.rotate(this.retriever?.getFrameAtTime(),-270)
            else -> {
                this.retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                this.retriever?.getFrameAtTime()
            }
        }
    }

    /**
     * 是否横视频
     */
    fun isLandscape(forRotation: Boolean = true) :Boolean{
        // Equal sides count as landscape, so a source with no data (0 by 0) reports true.
        return getWidth(forRotation) >= getHeight(forRotation)
    }

    /**
     * 时长
     */
    @Deprecated(message = "命名有歧义", replaceWith = ReplaceWith("getVideoDuration()"))
    fun readDurationMillis() = this.retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L

    /**
     * 获取视频时长
     * @return Long
     */
    fun getVideoDurationMillis() =  this.readDurationMillis()

    /**
     * 获取视频秒时长
     * @return Long
     */
    fun getVideoDuration() = this.readDurationMillis() / 1000

    fun setSourcePath(sourcePathOrNull: String?)  {
        val file = File(sourcePathOrNull?:"")
        // A null or missing path leaves the previous retriever and duration unchanged.
        if (!file.exists()) {
            Log.w(tag,"文件不存在")
            return
        }
        // Any earlier retriever is released before it is replaced.
        this.retriever?.release()
        this.retriever = MediaMetadataRetriever()
        this.retriever?.setDataSource(sourcePathOrNull)
        // Duration is cached here because findFrame reads the field, not the metadata.
        this.duration = this.readDurationMillis()
    }


    fun setSourceUri(sourceUriOrNull: Uri?) {
        // A null Uri changes nothing; there is no existence check as in setSourcePath.
        if ( sourceUriOrNull!= null) {
            this.retriever = MediaMetadataRetriever()
            this.retriever?.setDataSource(AppContextProvider.getContext(),sourceUriOrNull)
            this.duration = this.readDurationMillis()
        }
    }

    fun getWidth(forRotation: Boolean = true): Int {
        return when (forRotation) {
            true -> {
                // For 90 or 270 degrees, the stored width and height are swapped to give the
                // displayed size.
                when(this.rotation) {
                    90, 270 -> this.retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    else -> this.retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                }
            }
            else -> this.retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        }?.toInt() ?: 0
    }


    /**
     * This mirrors getWidth, with the roles of the two metadata keys reversed.
     */
    fun getHeight(forRotation: Boolean = true): Int {
        return when(forRotation) {
            true -> {
                when(this.rotation) {
                    90, 270 -> this.retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    else -> this.retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                }
            }
            else -> this.retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        }?.toInt() ?: 0

    }

    fun release() {
        this.retriever?.release()
    }


    fun createThumbnail(videoPath: String, width: Int, height: Int, kind: Int = MediaStore.Video.Thumbnails.MINI_KIND): Bitmap? {
        // A null result from the platform returns null before any scaling.
        var bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind) ?: return null
        // The unscaled bitmap is recycled, because it is passed in as input with
        // OPTIONS_RECYCLE_INPUT.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
        return bitmap
    }



}
