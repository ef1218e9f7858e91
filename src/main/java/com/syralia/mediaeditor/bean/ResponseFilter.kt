/*
 * Maps a filter record into the UI layer's Frame, copying id, name and source URL and storing
 * thumbnail as thumbnailUrl.
 */
package com.syralia.mediaeditor.bean

import com.syralia.media.ui.bean.Frame

data class ResponseFilter(
    var id:Long,
    var name: String? = "",
    var thumbnail: String? = "",
    var srcUrl: String?) {
    fun convert(): Frame {
        val frame = Frame()
        frame.id = id
        frame.name = name
        frame.thumbnailUrl = thumbnail
        frame.srcUrl = srcUrl
        return frame
    }
}
