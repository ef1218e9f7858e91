package com.syralia.media.ui.view.frag

import com.syralia.media.core.MediaConfig
import com.syralia.media.ui.R

/**
 * Error callback of the video decoder in CameraFrag.
 */
internal object VideoDecoderErrorHandler : (Int) -> Unit {

    override fun invoke(code: Int) {
        // The error code is ignored; every decoder failure shows the same message.
        MediaConfig.instance.getCallback()?.showMessageRes(R.string.media_ui_operation_failed)
    }
}
