/*
 * Prepares the replacement audio cache by calling trimOrConvertAudio on the given FfmpegProcessor
 * with sourceAudioFile, cacheAudio and videoDuration. The result is then posted to the main
 * thread.
 */
package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import java.io.File

/**
 * 预处理替换音频缓存文件IO任务
 */
internal class PrepareReplaceAudioCacheTask(
    private val mobileFFmpegModel: FfmpegProcessor,
    private val sourceAudioFile: File?,
    private val cacheAudio: File,
    private val videoDuration: Int,
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (filePath: String) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val checkCodeC = mobileFFmpegModel.trimOrConvertAudio(sourceAudioFile, cacheAudio, videoDuration)

        toMainThreadRunnableBlock {
            // A negative code goes to processError; otherwise onSuccess receives cacheAudio's
            // absolute path.
            if (checkCodeC < 0) {
                VideoEditorManager.processError(checkCodeC,"预处理替换音频文件", onError)
            } else {
                onSuccess(cacheAudio.absolutePath)
            }
        }
    }
}
