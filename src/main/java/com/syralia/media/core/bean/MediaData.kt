/*
 * Bundles photo file paths, the chosen filter and brightness and buffing levels into one
 * Parcelable value.
 */
package com.syralia.media.core.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Filter ids are nullable but default to 0, not null.
 */
@Parcelize
data class MediaData(
        var photoFilePath: String? = null,
        var mixPhotoFilePath: String? = null,
        var bitmapFilePath: String? = null,
        var filterClassId: Long? = 0,
        var filterId: Long? = 0,
        var filterFilePath: String? = null,
        var brightnessValue: Int = 0,
        var buffingValue: Int = 0,
) : Parcelable
