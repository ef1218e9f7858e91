/*
 * Reports a finished video speed change: a negative status goes to
 * VideoEditorManager.processError, and otherwise the output path goes to onSuccess, on whichever
 * thread invokes it.
 */
package com.syralia.media.core.manager

import java.io.File

internal class VideoSpeedAction(
    private val status: Int, private val onError: ((Int) -> Unit)?,
    private val onSuccess: (String) -> Unit, private val outputFile: File
) : () -> Unit {
    override fun invoke() {
        if (status < 0) {
            VideoEditorManager.processError(status, "视频变速", onError)
        } else {
            onSuccess.invoke(outputFile.absolutePath)
        }
    }
}
