/*
 * Parcelable holder for avatar-frame and bubble-frame settings, each given as an id, an image URL
 * and an expiry. Every field is nullable and defaults to null.
 */
package com.syralia.lib.message.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AvatarOrBubbleData(
    var avatarFrame: Long? = null,
    var avatarFrameUrl: String? = null,
    var avatarFrameExpire: Long? = null,

    var bubbleFrame: Long? = null,
    var bubbleFrameUrl: String? = null,
    var bubbleFrameExpire: Long? = null

) : Parcelable
