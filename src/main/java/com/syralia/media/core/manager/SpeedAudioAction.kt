/*
 * Changes the tempo of an audio file by the given speed factor through the FFmpeg wrapper, writing
 * to outputFile. On the main thread, a negative result is reported as an error, and otherwise the
 * output path is handed to onSuccess.
 */
package com.syralia.media.core.manager

import android.content.Context
import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.FfmpegProcessor
import java.io.File

internal class SpeedAudioAction(
    private val context: Context, private val sourceFilePath: String?,
    private val speed: Float, private val outputFile: File, private val onError: ((Int) -> Unit)?,
    private val onSuccess: (String) -> Unit
) : () -> Unit {
    override fun invoke() {

        val ret =
            FfmpegProcessor(context).changeTempo(sourceFilePath, speed, outputFile.absolutePath)
        toMainThreadRunnableBlock {
            if (ret < 0) {
                VideoEditorManager.processError(ret, "音频变速", onError)
            } else {
                onSuccess.invoke(outputFile.absolutePath)
            }
        }
    }

}
