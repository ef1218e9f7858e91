/*
 * Describes a media item's tag and author, with authorType picking the author kind.
 */
package com.syralia.media.core.bean

data class MediaMeta(
        var tag: String? = null,
        var authorId: String? = null,
        var authorName: String? = null,
        var authorType: Int = 0,

) {
    /**
     * The authorType default of 0 equals AUTHOR_TYPE_AUDIO.
     */
    companion object {
        /**
         * 作者为背景音乐的作者
         */
        const val AUTHOR_TYPE_AUDIO = 0
        const val AUTHOR_TYPE_IN_STEP = 1
    }
}
