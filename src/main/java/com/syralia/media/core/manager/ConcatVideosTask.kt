/*
 * Joins the source files into one mp4 in outputDir, named by timestamp, then measures the result
 * against the expected totalDuration. If the length is off, each source is rewritten through
 * setFrameRate into its own file, and those files are joined again into the same output. An error
 * in the rewrite loop stops the task at once. Otherwise the final status decides between
 * processError and onSuccess on the main thread.
 */
package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.helper.ExecTimeHelper
import com.syralia.helper.VideoInfoHelper
import com.syralia.media.core.AppContextHolder
import com.syralia.utils.FileUtils
import com.syralia.utils.LogUtils
import java.io.File

/**
 * 拼接视频
 */
internal class ConcatVideosTask(
    private val outputDir: String,
    private val sourceFileData: List<File>,
    private val videoHelper: VideoInfoHelper,
    private var totalDuration: Long,
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        FileUtils.ensureDir(outputDir)
        val outputFile = File(outputDir, System.currentTimeMillis().toString() + ".mp4")
        val helper = ExecTimeHelper().recordMark("concatVideos")
        val ffmpegProcessor = FfmpegProcessor(AppContextHolder.appContext)
        var status =
            ffmpegProcessor.concatFiles(
                sourceFileData.toTypedArray(),
                outputFile
            );
        helper.recordMark("concatVideos").toString()
        // ffmpeg执行完毕，判断拼接后的视频时长是否准确
        videoHelper.setSourcePath(outputFile.absolutePath)
        val concatDuration = videoHelper.getVideoDurationMillis()
        videoHelper.release()
        // Retry when the output runs 2000 or more past the expected total, or measures nothing
        // though something was expected. With totalDuration 10000, a result of 12000 retries,
        // while 11999 does not, and a shorter 8000 does not either.
        if (concatDuration - totalDuration >= 2000 || (totalDuration > 0 && concatDuration <= 0)) {
            LogUtils.logger.log(
                "拼接视频兼容处理 concatDuration:$concatDuration totalDuration:$totalDuration diff:${concatDuration - totalDuration}"
            )
            // concat异常，进入copy兼容流程
            helper.recordMark("remuxerVideoOnCopy")
            val tempFiles = mutableListOf<File>()
            // A negative code from any file ends the task here with no onSuccess. This
            // processError call is made on the worker thread and is not posted to the main thread.
            sourceFileData.forEach { file ->
                val tempOutput =
                    outputDir + System.currentTimeMillis().toString() + ".mp4"
                tempFiles.add(File(tempOutput))
                val code = ffmpegProcessor.setFrameRate(file.absolutePath, tempOutput)
                if (code < 0) {
                    VideoEditorManager.processError(code, "remuxerVideoOnCopy", onError)
                    return
                }
            }
            // 修复之后,再执行一次拼接操作concatFiles
            FileUtils.deleteFile(outputFile)
            status =
                ffmpegProcessor.concatFiles(
                    tempFiles.toTypedArray(), outputFile
                )
            helper.recordMark("remuxerVideoOnCopy").toString()
            // The joined output is measured again after the retry, so this check reflects the
            // new output; a missing output measures 0.
            val retryHelper = VideoInfoHelper(outputFile.absolutePath)
            val retryDuration = retryHelper.getVideoDurationMillis()
            retryHelper.release()
            if (status > 0 && (totalDuration > 0 && retryDuration <= 0)) {
                VideoEditorManager.processError(status, "拼接视频时长异常", onError)
                return
            }
        }
        toMainThreadRunnableBlock {
            if (status < 0) {
                VideoEditorManager.processError(status, "拼接视频", onError)
            } else {
                onSuccess(outputFile.absolutePath)
            }
        }
    }

}
