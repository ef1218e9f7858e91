/*
 * Parcelable description of a recorded video: its file, whether background audio was used and its
 * name, and the recording type.
 */
package com.syralia.media.core.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class RecordVideoData(
    var filePath: String? = null,
    var useBgAudio: Boolean = false,
    var bgAudioName: String? = null,
    var type: Int = 0
) : Parcelable {

    /**
     * The type default of 0 equals TYPE_DEFAULT.
     */
    companion object {
        /**
         * 默认录制
         */
        const val TYPE_DEFAULT = 0

        /**
         * 同图录制
         */
        const val TYPE_TAKEN_IN_SAME = 1

        const val TYPE_IN_STEP = 2

    }
}
