/*
 * Adapts BaseVideoConverter.ConvertListener to the caller's callbacks. Completion posts
 * outputFile's absolute path to onSuccess on the main thread, while onError2 passes the code to
 * processError on the calling thread.
 */
package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.BaseVideoConverter
import java.io.File

/**
 * 合并任务完成
 * @param onError 错误回调
 * @param onSuccess 成功回调
 * @param outputFile 目标输出文件
 */
class MergeSvgVideoListener(
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (String) -> Unit,
    private val outputFile: File,
) : BaseVideoConverter.ConvertListener {

    override fun onComplete() {
        toMainThreadRunnableBlock {
            onSuccess(outputFile.absolutePath)
        }
    }

    override fun onError2(code: Int) {
        VideoEditorManager.processError(code, "svg合并到视频", onError)
    }

}
