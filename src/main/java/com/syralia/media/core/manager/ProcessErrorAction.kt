/*
 * Reports a processing failure when invoked: the code goes to the optional callback, and the
 * combined code-and-message text is shown through MediaConfig's callback only in debug mode and
 * always logged.
 */
package com.syralia.media.core.manager

import com.syralia.media.core.MediaConfig
import com.syralia.media.core.MediaSdk
import com.syralia.utils.LogUtils

/**
 * 视频编辑相关动作
 */

private class ProcessErrorAction(
    private val onError: ((Int) -> Unit)?,
    private val code: Int,
    private val message: String
) : () -> Unit {

    override fun invoke() {
        onError?.invoke(code)
        val errorMsg = "code: $code" + "  msg:$message"
        if (MediaSdk.isDebugEnabled()) {
            MediaConfig.callback?.showMessage(errorMsg)
        }
        LogUtils.log(errorMsg)
    }

}
