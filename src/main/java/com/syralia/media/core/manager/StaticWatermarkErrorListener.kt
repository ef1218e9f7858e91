/*
 * Sends static sticker errors to VideoEditorManager.processError with a fixed label and the
 * optional onFailure.
 */
package com.syralia.media.core.manager

import com.syralia.ffmpeg.paster.BasePaster

/**
 * 静态贴图水印错误监听
 */
internal class StaticWatermarkErrorListener(
    private val onFailure: ((Int) -> Unit)?
) : BasePaster.ErrorListener {

    override fun onError(errorCode: Int) {
        VideoEditorManager.processError(errorCode, "添加静态贴图", onFailure)
    }
}
