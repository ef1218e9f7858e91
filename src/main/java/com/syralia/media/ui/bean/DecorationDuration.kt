/*
 * A serializable record of a decoration's start and end rectangles and its time span. The span is
 * kept as startTime/endTime and also as separate realStartTime/realEndTime, and all of them
 * default to 0.
 */
package com.syralia.media.ui.bean

import android.graphics.RectF
import java.io.Serializable

data class DecorationDuration(var startRectF: RectF? = null,
                              var endRectF: RectF? = null,
                              var startTime: Long = 0L,
                              var endTime: Long = 0,
                              var realStartTime: Long = 0,
                              var realEndTime: Long = 0) : Serializable
