/*
 * Mutable holder for a frame's id, name, thumbnail and source URL.
 */
package com.syralia.mediaeditor.bean

data class FrameData (
    var id:Long? = 0,
    var name:String? = null,
    var thumbnail: String? = null,
    var srcUrl: String? = null)
