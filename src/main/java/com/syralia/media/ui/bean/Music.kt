/*
 * Holds one music track's metadata; every field is nullable and defaults to null.
 */
package com.syralia.media.ui.bean

data class Music(
    var name: String? = null,
    var icon: String? = null,
    var fileUrl: String? = null,
    var fileMd5: String? = null,
    var created: String? = null,
    var duration: Long? = null,
    var musicId: String? = null
)
