/*
 * Maps a paged category response to UI categories; a null list yields an empty list.
 */
package com.syralia.mediaeditor.bean

import com.syralia.media.ui.bean.Category as UiCategory

data class ResponseMusicCategory(var offset: String? = "", var list: List<Category>?) {

    fun convert(): List<UiCategory> {
        return list.orEmpty().map { it.convert() }
    }

}
