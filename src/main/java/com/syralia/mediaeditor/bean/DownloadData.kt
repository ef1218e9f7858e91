package com.syralia.mediaeditor.bean

/**
 * 当前音乐文件的下载信息
 */
data class DownloadData(
        var type: Int = 0,
        var classId: Long? = 0,
        var sourceId: Long? = 0,
        var srcUrl: String? = ""
)
