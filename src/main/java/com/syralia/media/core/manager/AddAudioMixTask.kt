/*
 * Runs as a plain function, usually on a worker thread. It first fits the source audio to
 * videoDuration and writes it into cacheAudio, then mixes that cached track with the video's own
 * sound into dstVideo. Each step uses a clamped volume. A failure at either step stops the chain
 * and is sent to VideoEditorManager.processError on the main thread. Only a finished mix reaches
 * onSuccess, with dstVideo's path.
 */
package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.media.core.bean.MediaMeta
import java.io.File

/**
 * 混音添加音频到视频
 */
internal class AddAudioMixTask(
    private val mobileFFmpegModel: FfmpegProcessor,
    private val sourceAudioFile: File?,
    private val cacheAudio: File,
    private val videoDuration: Int,
    private val onError: ((Int) -> Unit)?,
    private val videoVolPer: Int,
    private val audioVolPer: Int,
    private val sourceVideoFile: File?,
    private val dstVideo: File,
    private val meta: MediaMeta?,
    private val onSuccess: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The mix below reads cacheAudio, so this step must fill it first; a negative status means
        // it failed.
        var status =
            mobileFFmpegModel.trimOrConvert(sourceAudioFile, cacheAudio, videoDuration)
        if (status < 0) {
            toMainThreadRunnableBlock {
                VideoEditorManager.processError(status, "预处理背景音频到视频", onError)
            }
            return

        }

        // Both volumes are clamped to 0..100: -5 becomes 0, 150 becomes 100, and 60 passes through
        // unchanged.
        val videoVolumeTmp = when {
            videoVolPer <= 0 -> 0
            videoVolPer > 100 -> 100
            else -> videoVolPer
        }
        val audioVolumeTmp = when {
            audioVolPer <= 0 -> 0
            audioVolPer > 100 -> 100
            else -> audioVolPer
        }
        // A null meta passes null tag and author fields to the mix.
        status = mobileFFmpegModel.mixAudioWithVolume(
            sourceVideoFile, videoVolumeTmp, cacheAudio, audioVolumeTmp,
            dstVideo, meta?.tag, meta?.authorId, meta?.authorName
        )
        toMainThreadRunnableBlock {
            if (status < 0) {
                VideoEditorManager.processError(status, "（混音）添加背景音频到视频",  onError)
            } else {
                onSuccess(dstVideo.absolutePath)
            }
        }
    }

}
