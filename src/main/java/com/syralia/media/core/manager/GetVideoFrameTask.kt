/*
 * Extracts key frames of sourceFile into a cleared outputDir with
 * FfmpegProcessor.extractKeyFrames, then posts the outcome to the main thread. On success the
 * caller gets the paths listed from that directory.
 */
package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.media.core.AppContextHolder
import com.syralia.utils.FileUtils
import com.syralia.utils.ScreenUtil
import java.io.File

/**
 * 获取视频关键帧IO任务
 */
internal class GetVideoFrameTask(
    private val outputDir: String,
    private val outWidth: Int,
    private val outHeight: Int,
    private val sourceFile: File,
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (List<String>) -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Clearing the directory first means the listing on success holds only this run's frames.
        FileUtils.deleteDir(outputDir)
        FileUtils.createDirs(outputDir)
        // Sizes of 0 or below fall back to half the screen: on a 1080 by 2340 screen, an outWidth
        // of 0 gives 540 by 1170.
        val width = if (outWidth <= 0)
            ScreenUtil.getScreenWidth() / 2 else outWidth
        val height = if (outWidth <= 0)
            ScreenUtil.getScreenHeight() / 2 else outHeight

        val ffmpegModel = FfmpegProcessor(AppContextHolder.appContext)
        val result = ffmpegModel.extractKeyFrames(sourceFile, width, height, outputDir)
        toMainThreadRunnableBlock {
            if (result < 0) {
                VideoEditorManager.processError(result, "获取视频关键帧", onError)
            } else {
                // Success delivers the sorted paths listFilePaths finds in the whole directory.
                onSuccess(VideoEditorManager.listFilePaths(outputDir))
            }
        }
    }
}
