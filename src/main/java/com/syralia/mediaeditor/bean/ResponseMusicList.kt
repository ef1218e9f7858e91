/*
 * Maps a paged music response to UI music items; a null list yields an empty list.
 */
package com.syralia.mediaeditor.bean

import com.syralia.media.ui.bean.Music as UiMusic

data class ResponseMusicList(
    var offset: String? = "",
    var list: List<Music>? = null
) {

    fun convert(): List<UiMusic> {
        return list.orEmpty().map { it.convert() }
    }

}
