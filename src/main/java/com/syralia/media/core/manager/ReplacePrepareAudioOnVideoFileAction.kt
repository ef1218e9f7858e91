/*
 * Muxes an already prepared audio cache file into a video as its new audio track, using the given
 * FFmpeg wrapper and the optional meta's tag and author fields. On the main thread, a negative
 * return code is reported as an error, and otherwise the destination path goes to onSuccess.
 */
package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.media.core.bean.MediaMeta
import java.io.File

internal class ReplacePrepareAudioOnVideoFileAction(
    private val mobileFFmpegModel: FfmpegProcessor, private val sourceVideoFile: File,
    private val prepareReplaceAudioCacheFile: File, private val dstVideo: File,
    private val meta: MediaMeta?, private val onError: ((Int) -> Unit)?, private val onSuccess: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        val ret = mobileFFmpegModel.replaceAudioTrack(
            sourceVideoFile,
            prepareReplaceAudioCacheFile,
            dstVideo,
            meta?.tag,
            meta?.authorId,
            meta?.authorName
        )

        toMainThreadRunnableBlock { if (ret < 0) {
            VideoEditorManager.processError(ret, "使用预处理音频替换音轨", onError)
        } else {
            onSuccess(dstVideo.absolutePath)
        } }

    }
}
