package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.BaseVideoConverter

/**
 * 视频转码
 */
internal class ConvertVideoListener(
    private val onError: ((Int) -> Unit)?,
    private val taskKey: String,
    private val onSuccess: (String) -> Unit,
    private val saveFilePath: String
) : BaseVideoConverter.ConvertListener {
    /**
     * Unlike onComplete, this runs on the converter's calling thread and does not switch to the
     * main thread.
     */
    override fun onError2(errorCode: Int) {
        VideoEditorManager.processError(errorCode, "异步视频转码", onError)
        VideoEditorManager.convertingKeys.remove(taskKey)
    }

    override fun onComplete() {
        toMainThreadRunnableBlock {
            // The task key is removed before the callback, so a new conversion with the same key
            // can start from inside onSuccess.
            VideoEditorManager.convertingKeys.remove(taskKey)
            onSuccess.invoke(saveFilePath)
        }
    }
}
