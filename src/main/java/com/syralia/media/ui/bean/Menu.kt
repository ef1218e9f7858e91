/*
 * Describes one menu entry, with icon resource ids for its selected, normal and disabled looks.
 */
package com.syralia.media.ui.bean

data class Menu(
    var id: Int = 0,
    var content: String? = "",
    var selected: Boolean = false,
    var selectedResId: Int = 0,
    var normalResId: Int = 0,
    var disableResId: Int = 0,
    var value: String? = "",
    var tag: Any? = null
) {
    companion object {
        /**
         * Ids for the capture entries, compared against the id field.
         */
        const val ID_TAKE_PHOTO = 0
        const val ID_RECORD_VIDEO = 1
    }
}
