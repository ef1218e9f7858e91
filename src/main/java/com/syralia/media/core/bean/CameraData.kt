/*
 * Carries an author id, author name, background music path and a type code, and flattens them into
 * an Android Parcel so the object can be passed between components.
 */
package com.syralia.media.core.bean

import android.os.Parcel
import android.os.Parcelable

class CameraData(
        var authorId: String? = null,
        var authorName: String? = null,
        var bgMusicPath: String? = null,
        var type: Int = TYPE_TAKEN_IN_SAME
) : Parcelable {

    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_TAKEN_IN_SAME = 1
        const val TYPE_IN_STEP = 2

        /**
         * Exposed as a static field so the platform can find it by name when rebuilding instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CameraData> = Creator()
    }

    class Creator : Parcelable.Creator<CameraData> {
        override fun createFromParcel(parcel: Parcel): CameraData {
            // Reads three strings then an int, matching writeToParcel; changing the order on
            // either side would put values into the wrong fields.
            return CameraData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<CameraData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(authorId)
            writeString(authorName)
            writeString(bgMusicPath)
            writeInt(type)
        }
    }


}
