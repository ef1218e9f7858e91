/*
 * Adapts a converter's callbacks: completion posts the output path to onSuccess on the main
 * thread, while an error id goes straight to VideoEditorManager.processError on the calling
 * thread.
 */
package com.syralia.media.core.manager

import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.BaseVideoConverter
import java.io.File

class SetVideoSpecialEffertListener(
    private val onError: ((Int) -> Unit)?,
    private val onSuccess: (String) -> Unit, private val outputFile: File
) :
    BaseVideoConverter.ConvertListener {

    override fun onComplete() {
        toMainThreadRunnableBlock { onSuccess.invoke(outputFile.absolutePath) }
    }

    override fun onError2(eid: Int) {
        VideoEditorManager.processError(eid, "处理贴图任务", onError)
    }
}
