/*
 * Runs a block once, only while the SDK version is at most 1, recording completion as flag 1 in
 * preferences.
 */
package com.syralia.media.core.manager

import com.syralia.media.core.MediaSdk
import com.syralia.utils.SpUtil

object DownloadPathGuard {
    fun runOnce(block: () -> Unit) {
        val state = SpUtil.getInt("switchDownloadPathState")
        if (MediaSdk.getSdkVersion() <= 1 && state != 1) {
            block.invoke()
            SpUtil.putInt("switchDownloadPathState", 1)
        }
    }
}
