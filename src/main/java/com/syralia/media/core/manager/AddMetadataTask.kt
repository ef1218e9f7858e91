/*
 * Writes the author fields of meta into a copy of the source file at outputFile, using a new
 * FfmpegProcessor on the calling thread, then reports on the main thread. An authorType of 1 takes
 * the video path, which carries no tag. Any other value takes the audio path, which also writes
 * the tag.
 */
package com.syralia.media.core.manager

import android.content.Context
import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.helper.ExecTimeHelper
import com.syralia.media.core.bean.MediaMeta
import java.io.File

/**
 * 添加作者信息
 */
internal class AddMetadataTask(
    private val context: Context,
    private val meta: MediaMeta,
    private val sourceFilePath: String?,
    private val outputFile: File,
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        val helper = ExecTimeHelper().recordMark("addMetadataInfo")
        val status = FfmpegProcessor(context)
            .run {
                if (meta.authorType != 1) {
                    setAudioMetadata(
                        sourceFilePath, meta.tag, meta.authorId, meta.authorName,  outputFile.absolutePath
                    )
                } else {
                    setVideoMetadata(
                        sourceFilePath, meta.authorId, meta.authorName,  outputFile.absolutePath
                    )
                }
            }
        helper.recordMark("addMetadataInfo").toString()
        toMainThreadRunnableBlock {
            if (status < 0) {
                // The caller gets the fixed code 90003, whatever negative status the processor
                // returned.
                VideoEditorManager.processError(90003,"添加作者信息", onError)
            } else {
                onSuccess(outputFile.absolutePath)
            }
        }
    }

}
