/*
 * A category entry whose icon comes from a remote URL or a local drawable resource.
 */
package com.syralia.media.ui.bean

import com.syralia.media.ui.R
import com.syralia.utils.ResourceUtils

data class Category(var id: String? = null, var name: String? = null, var iconUrl: String? = null, var iconRes: Int? = null) {

    companion object {

        var ID_MORE = "-1"

        /**
         * Builds the "more" entry with ID_MORE, a localized label and a local drawable, leaving
         * iconUrl null.
         */
        fun createMore(): Category {
            return Category(ID_MORE, ResourceUtils.getString(R.string.media_ui_more), null, R.drawable.media_ui_media_ic_more)
        }
    }
}
