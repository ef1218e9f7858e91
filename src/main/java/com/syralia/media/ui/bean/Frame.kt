/*
 * Holds one frame, effect or filter item for the UI, and maps filter items to and from the
 * database Filter entity. The type field picks the category and state tracks download progress;
 * the mappers swap id roles, so dataBaseId becomes Filter.id and id becomes Filter.sourceId.
 */
package com.syralia.media.ui.bean

import androidx.annotation.IntDef
import com.syralia.media.core.db.entity.Filter

data class Frame(
    var dataBaseId: Long? = 0,
    var type: Int = TYPE_FRAME,
    var classId: Long? = 0,
    var id: Long? = 0,
    var name: String? = "",
    var thumbnailUrl: String? = "",
    var srcUrl: String? = "",
    var path: String? = "",
    var state: Int = STATE_NONE,
    var selected: Boolean = false
) {
    companion object {
        /**
         * Download progress values for state; both mappers copy state unchanged.
         */
        const val STATE_NONE = 0
        const val STATE_DOWNLOADING = 1
        const val STATE_DOWNLOAD_FAILURE = 2
        const val STATE_DOWNLOAD_SUCCESS = 3

        // 边框
        const val TYPE_FRAME = 0

        // 特效
        const val TYPE_EFFECTS = 1

        // 滤镜
        const val TYPE_FILTER = 2
    }

    /**
     * One of TYPE_FRAME, TYPE_EFFECTS or TYPE_FILTER.
     */
    @IntDef(TYPE_FRAME, TYPE_EFFECTS, TYPE_FILTER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class FrameType
}

fun Frame.toFilter(): Filter {
    // A null dataBaseId is stored as 0, while a null id passes through as sourceId.
    return Filter(
        id = dataBaseId ?: 0,
        sourceId = id,
        classId = classId,
        name = name,
        path = path,
        srcUrl = srcUrl,
        thumbnailUrl = thumbnailUrl,
        state = state
    )
}


/**
 * [Filter] to [Frame]
 */
fun Filter.toFrame(): Frame {
    // Always tags the result as TYPE_FILTER, and selected keeps its default false.
    return Frame(dataBaseId = id,
        type = Frame.TYPE_FILTER,
        classId = classId,
        id = sourceId,
        name = name,
        thumbnailUrl = thumbnailUrl,
        srcUrl = srcUrl,
        path = path,
        state = state)
}
