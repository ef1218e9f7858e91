/*
 * Replaces the audio track of a video through the FFmpeg wrapper. Unless the audio was already
 * prepared, it first trims or converts the source audio into the cache file, then muxes that cache
 * file into the destination video along with the optional meta's tag and author fields. Results
 * are posted to the main thread, where a negative return code goes to
 * VideoEditorManager.processError and success passes the destination path to onSuccess.
 */
package com.syralia.media.core.manager

import android.content.Context
import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.helper.ExecTimeHelper
import com.syralia.media.core.bean.MediaMeta
import java.io.File

internal class ReplaceAudioOnVideoFileAction(
    private val context: Context, private val hasPrepareAudio: Boolean,
    private val sourceAudioFile: File, private val cacheAudio: File?,
    private val onError: ((Int) -> Unit)?, private val sourceVideoFile: File?,
    private val dstVideo: File, private val meta: MediaMeta?,
    private val onSuccess: (String) -> Unit) :
    () -> Unit {

    override fun invoke() {
        val timer = ExecTimeHelper()
        val ffmpeg = FfmpegProcessor(context)
        // When hasPrepareAudio is true, cacheAudio is used as is, so it must already hold the
        // converted audio.
        if (!hasPrepareAudio) {
            timer.recordMark("audioReplaceInitOnVideoFile")
            val ret = ffmpeg.trimOrConvertAudio(sourceAudioFile, cacheAudio, 60)
            timer.recordMark("audioReplaceInitOnVideoFile")
            // A failed preparation stops here, so no replacement is attempted with a missing or
            // partial cache file.
            if (ret < 0) {
                toMainThreadRunnableBlock { VideoEditorManager.processError(ret, "预处理视频音轨到视频", onError) }
                return
            }
        }

        timer.recordMark("audioReplaceOnVideoFile")
        val ret =
            ffmpeg.replaceAudioTrack(
                sourceVideoFile,
                cacheAudio,
                dstVideo,
                meta?.tag,
                meta?.authorId,
                meta?.authorName
            )
        timer.recordMark("audioReplaceOnVideoFile").toString()
        toMainThreadRunnableBlock { if (ret < 0) {
            val message = "替换音轨到视频"
            VideoEditorManager.processError(ret, message, onError)
        } else {
            onSuccess.invoke(dstVideo.absolutePath)
        } }
    }
}
