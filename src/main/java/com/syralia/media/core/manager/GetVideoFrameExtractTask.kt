/*
 * Extracts frames from sourceFile into a freshly emptied outputDir through KeyFrameExtractor. The
 * extractor drives the ExtractCallback: onFrameCount stores the expected total, and each onFrame
 * saves one JPEG and reports the growing path list. onError posts the error to the main thread,
 * but frame callbacks stay on the extractor's thread.
 */
package com.syralia.media.core.manager

import android.graphics.Bitmap
import com.syralia.ext.saveToFilePath
import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.KeyFrameExtractor
import com.syralia.utils.FileUtils
import com.syralia.utils.ScreenUtil
import java.io.File

/**
 * 逐帧抽取视频帧IO任务
 */
internal class GetVideoFrameExtractTask(
    private val outputDir: String,
    private val outHeight: Int,
    private val onSuccess: (isFinish: Boolean, filePath: String, paths: List<String>) -> Unit,
    private val onFrameCount: ((maxFrameCount: Int) -> Unit)?,
    private val onError: ((Int) -> Unit)?,
    private val endTimeMs: Long,
    private val startTime: Long,
    private val sourceFile: File,
) : () -> Unit {

    override fun invoke() {
        // Deleting and then recreating the directory drops files from an earlier run, so paths
        // lists only this run's frames.
        FileUtils.deleteDir(outputDir)
        FileUtils.createDirs(outputDir)
        val height = if (outHeight <= 0)
            ScreenUtil.getScreenHeight() / 3 else outHeight
        val ffmpegModel = KeyFrameExtractor()
        var index = 0
        var fileName: String
        var frameFilePath = ""
        val paths = arrayListOf<String>()
        val videoExtractModelCallback = object : KeyFrameExtractor.ExtractCallback {

            var maxFrameCount = 0

            override fun onFrameCount(count: Int) {
                maxFrameCount = count
                onFrameCount?.invoke(count)
            }

            override fun onFrame(bitmap: Bitmap, timestamp: Long) {
                // Zero-pads the index to four digits so the names sort in frame order: 7 becomes
                // 0007, 42 becomes 0042, and 1234 stays 1234.
                fileName = if (index < 10) {
                    "000$index"
                } else if (index < 100) {
                    "00$index"
                } else if (index < 1000) {
                    "0$index"
                } else {
                    index.toString()
                }
                // The path is built by plain concatenation, so outputDir must already end with a
                // path separator.
                frameFilePath = "$outputDir$fileName.jpg"
                paths.add(frameFilePath)
                bitmap.saveToFilePath(frameFilePath, Bitmap.CompressFormat.JPEG, 90)
                // In the following onSuccess, isFinish is true once the saved count equals the
                // reported total. If onFrameCount never arrived, maxFrameCount stays 0 and
                // isFinish stays false.
                index++

                onSuccess(maxFrameCount == paths.size, frameFilePath, paths)
            }

            override fun onEof() {
            }

            override fun onError() {
                toMainThreadRunnableBlock { VideoEditorManager.processError(90006, "获取视频关键帧", onError) }
            }
        }

        // When endTimeMs is 0 or below, no time range is set on the extractor.
        if (endTimeMs > 0L) {
            ffmpegModel.setTimeRange(startTime, endTimeMs)
        }
        ffmpegModel.extractKeyFrames(sourceFile, height, videoExtractModelCallback)
    }
}
