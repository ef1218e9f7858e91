/*
 * Holds a music entry and copies it into the UI layer's Music, changing created and duration on
 * the way.
 */
package com.syralia.mediaeditor.bean

data class Music (
    var created: Long?,
    var duration: Long?,
    var fileMd5: String?,
    var fileUrl: String?,
    var icon: String?,
    var musicId: String?,
    var name:String? = "") {
    fun convert(): com.syralia.media.ui.bean.Music {
        val music =
            com.syralia.media.ui.bean.Music()
        // toString on the nullable Long turns a null created into the string "null".
        music.created = created.toString()
        // A null duration counts as 0, and the value is scaled by 1000, so 3 becomes 3000.
        music.duration = (duration ?: 0L) * 1000L
        music.fileMd5 = fileMd5
        music.fileUrl = fileUrl
        music.icon = icon
        music.musicId = musicId
        music.name = name
        return music
    }
}
