/*
 * Listens to a watermark conversion and posts both outcomes to the main thread: the output path on
 * completion, and processError on failure.
 */
package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.BaseVideoConverter
import java.io.File

internal class WaterMaskConvertListener(
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (String) -> Unit,
    private val outputFile: File?
) : BaseVideoConverter.ConvertListener {

    override fun onComplete() {
        toMainThreadRunnableBlock {
            // With no outputFile, onSuccess still runs and receives an empty string rather than
            // null.
            onSuccess.invoke(outputFile?.absolutePath ?: "")
        }
    }

    override fun onError2(errorCode: Int) {
        toMainThreadRunnableBlock {
            VideoEditorManager.processError(errorCode, "添加水印", onError)
        }
    }
}
