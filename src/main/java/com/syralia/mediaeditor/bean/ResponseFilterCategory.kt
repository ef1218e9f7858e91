/*
 * Maps a filter category into a Frame, setting only id and name; thumbnail and source URL are not
 * set here.
 */
package com.syralia.mediaeditor.bean

import com.syralia.media.ui.bean.Frame

data class ResponseFilterCategory(
    var id:Long,
    var name: String? = "") {
    fun convert(): Frame {
        val frame = Frame()
        frame.id = id
        frame.name = name
        return frame
    }
}
