package com.syralia.media.core.bean

import android.net.Uri
import android.os.Parcelable
import com.syralia.utils.FileUtils
import kotlinx.android.parcel.Parcelize

/**
 * 音频
 */
@Parcelize
data class Media(
        var id: Long = 0,  //音频ID

        var title: String? = null,  //音频标题

        var mimeType: String? = null,  //音频类型

        var path: String? = null, //音频或视频路径

        var uri: Uri? = null, //音频或视频的uri

        var size: Long = 0,  //音频或视频大小

        var duration: Long = 0,  //音频或视频时长

        var albumId: Long = 0,  //专辑ID

        var albumPath: String? = null, // 专辑封面 本地图路径

        var singer: String? = null, //歌手名

        var url: String? = null, //音频或视频网络地址

        var iconUrl: String? = null, //音频或视频的icon网络地址

        var selected: Boolean = false, // 是否被选中

        var state: Int = 0, //播放状态（当前音乐是正在播放还是暂停）

        var startTime: Long = 0, //开始时间

        var endTime: Long = 0, //结束时间

        var cutPath: String? = null, // 剪切后的Path

        var authorTag: String? = null, // 实际的作者标记

        var authorId: String? = null, // 实际的作者ID

        var authorName: String? = null, // 实际的作者名

        var useBgAudioState: Int = 0, // 是否拥有作者并且被修改

        var takeVideoAudio: Boolean? = false,

        /**
         * 当前的媒体类型，本地、网络
         */
        var dataType: Int? = 0

) : Parcelable {

    /**
     * 媒体来源的uri：优先cutPath，其次uri，最后path
     */
    val source: Uri?
        get() {
            // cutPath wins whenever it yields a Uri; if FileUtils.toUri returns null for it, the
            // lookup falls through to uri and then path rather than failing.
            var uri = if (cutPath != null) FileUtils.toUri(cutPath) else null
            if (uri == null) {
                uri = this.uri
            }
            if (uri == null) {
                // Last resort, so a Media holding only a local path still has a source; the result
                // is null when all three give nothing.
                uri = FileUtils.toUri(path)
            }
            return uri
        }

    /**
     * 有cutPath时使用cutPath，否则使用path
     */
    val sourcePath: String?
        get() = if (cutPath != null) cutPath else path

    override fun describeContents(): Int {
        return 0
    }

    /**
     * state defaults to 0, so a new Media starts as STATE_STOP; useBgAudioState and dataType
     * likewise default to NONE and LOCAL.
     */
    companion object {

        /**
         * 音频状态 - 停止
         */
        const val STATE_STOP = 0
        /**
         * 音频状态 - 播放
         */
        const val STATE_PLAY = 1
        /**
         * 音频状态 - 加载中
         */
        const val STATE_LOADING = 2

        /**
         * SOURCE_TYPE values are kept separate from useBgAudioState and dataType, although each of
         * these sets starts at 0.
         */
        const val SOURCE_TYPE_ORIGIN = 0
        const val SOURCE_TYPE_BG_AUDIO = 1

        /**
         * 用户上传的
         */
        const val USE_BG_AUDIO_STATE_NONE = 0

        /**
         * 视频本人携带的背景音
         */
        const val USE_BG_AUDIO_STATE_OWNER = 1

        /**
         * 用户修改了作者的背景音
         */
        const val USE_BG_AUDIO_STATE_MODIFY = 2

        /**
         * 本地媒体
         */
        const val DATA_TYPE_LOCAL = 0

        /**
         * 网络媒体
         */
        const val DATA_TYPE_NET = 1
    }
}
