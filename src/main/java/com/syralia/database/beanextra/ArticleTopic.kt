/*
 * Parcelable topic holding an id, optional content and a mutable selection flag, false by default.
 */
package com.syralia.database.beanextra

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ArticleTopic(val id: Long, val content: String?, var selected: Boolean = false) :
    Parcelable
