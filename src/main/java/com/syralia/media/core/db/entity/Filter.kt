package com.syralia.media.core.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A downloaded filter (or frame) resource: the server's class and source ids, where it came from
 * and the local path once downloaded. An id of 0 lets SQLite assign one.
 */
@Entity(tableName = "Filter")
data class Filter(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var sourceId: Long? = 0,
    var classId: Long? = 0,
    var name: String? = null,
    var path: String? = null,
    var srcUrl: String? = null,
    var thumbnailUrl: String? = null,
    var state: Int = 0
)
