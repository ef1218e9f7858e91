/*
 * Replaces the audio of sourceFile with the audio of refFile, writing outputFile and passing the
 * meta tag and author fields to replaceAudioWithReference. Both durations are measured first, and
 * a longer reference is trimmed with VideoEditorManager.cutVideo before the merge. The result is
 * posted to the main thread.
 */
package com.syralia.media.core.manager

import android.content.Context
import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.helper.ExecTimeHelper
import com.syralia.helper.VideoInfoHelper
import com.syralia.media.core.bean.MediaMeta
import java.io.File

/**
 * 合并音轨到视频
 */
internal class MergeVideoAudioTask(
    private val sourceFilePath: String?,
    private val refFilePath: String?,
    private val context: Context,
    private val sourceFile: File,
    private val refFile: File,
    private val outputFile: File,
    private val meta: MediaMeta?,
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (filePath: String) -> Unit,
) : () -> Unit {

    override fun invoke() {

        val sourceVideoInfoHelper = VideoInfoHelper(sourceFilePath)
        // Durations are truncated to whole seconds, so 12,900 ms becomes 12.
        val sourceVideoTimeSeconds = sourceVideoInfoHelper.getVideoDurationMillis() / 1000L
        sourceVideoInfoHelper.release()

        // The same helper is released and then pointed at refFilePath to read the second duration.
        sourceVideoInfoHelper.setSourcePath(refFilePath)
        val refVideoTimeSeconds = sourceVideoInfoHelper.getVideoDurationMillis() / 1000L
        sourceVideoInfoHelper.release()

        val spendTimeHelper = ExecTimeHelper().recordMark("mergeVideoAudio")
        // 用refFile中的音轨替换视频音轨
        val doNext = { audioRefFile: File ->
            val ffmpegProcessor = FfmpegProcessor(context)
            val result = ffmpegProcessor.replaceAudioWithReference(
                sourceFile, audioRefFile, outputFile, meta?.tag, meta?.authorId, meta?.authorName
            )

            spendTimeHelper.recordMark("mergeVideoAudio").toString()

            toMainThreadRunnableBlock {
                if (result < 0) {
                    VideoEditorManager.processError(result,"抽离refFilePath中的音轨，然后合并到视频", onError)
                } else {
                    onSuccess(outputFile.absolutePath)
                }
            }
        }
        // Equal whole seconds skip the cut. With a 12.9 s source and a 20 s reference, the
        // reference is cut from 0 to 12 s and the cut file is merged.
        if (sourceVideoTimeSeconds >= refVideoTimeSeconds) {
            doNext(refFile)
        } else {
            // cut ref video
            VideoEditorManager.cutVideo(refFilePath, 0, sourceVideoTimeSeconds.toInt(), false, onError) {
                doNext(File(it))
            }
        }
    }
}
