/*
 * Cuts a slice of sourceFile into a new aac file in outputDir, named by timestamp, on the calling
 * thread. The path or the error is then reported on the main thread.
 */
package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.media.core.AppContextHolder
import com.syralia.utils.FileUtils
import java.io.File

/**
 * 裁剪音频任务
 */
internal class CutAudioTask(
    private val outputDir: String,
    private val sourceFile: File,
    private val startTime: Int,
    private val duration: Int,
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        FileUtils.ensureDir(outputDir)
        val outputFile = File(outputDir, System.currentTimeMillis().toString() + ".aac")
        // startTime and duration go through integer division by 1000, which drops any remainder:
        // 2500 and 1999 pass as 2 and 1.
        val status = FfmpegProcessor(AppContextHolder.appContext)
            .cutAudio(
                sourceFile, startTime / 1000,
                duration / 1000, outputFile
            )
        toMainThreadRunnableBlock {
            if (status < 0) {
                VideoEditorManager.processError(status, "裁剪音频", onError)
            } else {
                onSuccess.invoke(outputFile.absolutePath)
            }
        }
    }
}
