/*
 * Carries a video's edit settings as a Parcelable data class. Every field is nullable and defaults
 * to null, so an unset value can be told apart from false or zero.
 */
package com.syralia.media.core.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoEditor(
        /**
         * 是否为相机录制
         */
        var isFromCamera: Boolean? = null,
        /**
         * svga 特效已经在录制的时候添加到文件中了。该变量已不再使用。
         */
        @Deprecated("svga 特效已经在录制的时候添加到文件中了。该变量已不再使用。")
        var svgPath: String? = null,
        /**
         * 视频文件的path
         */
        var path: String? = null,
        /**
         * 是否用音乐
         */
        var isCameraUseBgAudio: Boolean? = null,
        /**
         * 音乐名称
         */
        var bgMusicTitle: String? = null,

        /**
         * 视频播放速度
         */
        var speed: Float? = null) : Parcelable{
    /**
     * Returning 0 flags no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }
}
