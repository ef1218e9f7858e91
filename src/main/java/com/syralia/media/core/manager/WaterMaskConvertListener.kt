package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.BaseVideoConverter
import java.io.File

/**
 * onSuccess receives an empty string when no output file was given.
 */
internal class WaterMaskConvertListener(
    private val onError: (String) -> Unit,
    private val onSuccess: (String) -> Unit,
    private val outputFile: File?
) : BaseVideoConverter.ConvertListener {

    override fun onTaskDone() {
        toMainThreadRunnableBlock {
            onSuccess.invoke(outputFile?.absolutePath ?: "")
        }
    }

    override fun onTaskError(errorCode: Int) {
        toMainThreadRunnableBlock {
            VideoEditorManager.reportError(errorCode, "添加水印", onError)
        }
    }
}
