/*
 * Sends gif sticker layer errors to VideoEditorManager.processError with a fixed label and the
 * optional onFailure.
 */
package com.syralia.media.core.manager

import com.syralia.ffmpeg.paster.PasterLayer

/**
 * Gif贴图水印错误监听
 */
internal class GifWatermarkErrorListener(
    private val onFailure: ((Int) -> Unit)?
) : PasterLayer.PasterErrorListener {
    override fun onError(errorCode: Int) {
        VideoEditorManager.processError(errorCode, "添加gif贴图", onFailure)
    }
}
