/*
 * Describes a skin with its file URL, md5 field and default, local, selected and download flags.
 */
package com.syralia.mine.bean

data class TempSkin(
    var id: Long,
    var name: String?,
    var androidFileUrl: String,
    var androidfileMd5: String,
    var icon: String?,
    var isDefault: Boolean,
    var isLocal: Boolean,
    var isSelected: Boolean,
    var downloadState: DownLoadState
) {
    /**
     * Defaults: zero id, false flags, NotExist state.
     */
    constructor() : this(0,"","","","",false,
        false,false,DownLoadState.NotExist)
    enum class DownLoadState {
        Downloaded, Downloading, NotExist
    }
}
