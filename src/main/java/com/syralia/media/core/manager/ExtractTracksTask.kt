/*
 * Extracts the audio of sourceFile into outputFile with FfmpegProcessor.extractAudio and times the
 * call with ExecTimeHelper marks. It calls onError or onSuccess directly on the thread that runs
 * invoke.
 */
package com.syralia.media.core.manager

import android.content.Context
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.helper.ExecTimeHelper
import java.io.File

/**
 * 抽取音轨IO任务
 */
internal class ExtractTracksTask(
    private val context: Context,
    private val sourceFile: File,
    private val outputFile: File,
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (filePath: String) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val spendTimeHelper = ExecTimeHelper().recordMark("extractTracks")
        val ffmpegModel = FfmpegProcessor(context)
        val result = ffmpegModel.extractAudio(sourceFile, outputFile)

        spendTimeHelper.recordMark("extractTracks").toString()

        // A negative result is an error code passed to processError, and zero or above counts as
        // success.
        if (result < 0) {
            VideoEditorManager.processError(result, "抽取音频", onError)
        } else {
            onSuccess(outputFile.absolutePath)
        }
    }
}
