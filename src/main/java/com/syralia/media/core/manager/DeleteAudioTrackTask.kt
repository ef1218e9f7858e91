/*
 * Removes the audio track from sourceFile with FfmpegProcessor.disableAudio and writes the result
 * as a new .mp4 under outputDir. The blocking work runs on the thread that calls invoke, and only
 * the outcome is posted to the main thread.
 */
package com.syralia.media.core.manager

import android.content.Context
import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.utils.FileUtils
import java.io.File

/**
 * 删除视频音轨IO任务
 */
internal class DeleteAudioTrackTask(
    private val outputDir: String,
    private val context: Context,
    private val sourceFile: File,
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (filePath: String) -> Unit,
) : () -> Unit {

    override fun invoke() {
        
        FileUtils.createDirs(outputDir)
        // The file name is the current time in milliseconds, so each call gets a new name unless
        // two calls fall in the same millisecond.
        val outPutFile = File(outputDir, System.currentTimeMillis().toString() + ".mp4")
        val ffmpegModel = FfmpegProcessor(context)
        val result = ffmpegModel.disableAudio(sourceFile, outPutFile)

        toMainThreadRunnableBlock {
            if (result < 0) {
                VideoEditorManager.processError(result, "删除音轨", onError)
            } else {
                onSuccess(outPutFile.absolutePath)
            }
        }
    }
}
