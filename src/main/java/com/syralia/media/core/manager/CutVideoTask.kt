/*
 * Cuts sourceFile between startTime and endTime into an mp4 in outputDir, named by timestamp,
 * passing the times through unchanged. The result is posted to the main thread. The source becomes
 * a candidate for deletion only after a successful cut.
 */
package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.helper.ExecTimeHelper
import com.syralia.media.core.AppContextHolder
import com.syralia.utils.FileUtils
import java.io.File

/**
 * 裁剪视频任务
 */
internal class CutVideoTask(
    private val outputDir: String,
    private val sourceFile: File,
    private val startTime: Int,
    private val endTime: Int,
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (String) -> Unit,
    private val isDeleteSource: Boolean
) : () -> Unit {

    override fun invoke() {
        FileUtils.ensureDir(outputDir)
        val outputFile = File(outputDir, System.currentTimeMillis().toString() + ".mp4")
        val helper = ExecTimeHelper().recordMark("cutVideo")
        val status = FfmpegProcessor(AppContextHolder.appContext)
            .cutVideo(sourceFile, startTime, endTime, outputFile)
        helper.recordMark("cutVideo").toString()

        toMainThreadRunnableBlock {
            if (status < 0) {
                VideoEditorManager.processError(status, "裁剪视频", onError)
            } else {
                onSuccess.invoke(outputFile.absolutePath)
            }
        }
        // 删除源文件
        if (status >= 0) {
            // Reached only when status is non-negative, on the worker thread, after the callback
            // has been handed off. deleteFileIfNeeded receives isDeleteSource to decide, so a
            // failed cut always keeps the source.
            VideoEditorManager.deleteFileIfNeeded(sourceFile, isDeleteSource)
        }
    }
}
