/*
 * Parcelable record of one account entry, holding a description, a type code, an amount, the
 * resulting balance and a creation time. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.syralia.mall.bean

import android.os.Parcel
import android.os.Parcelable

data class Bill(
    var description: String? = null,
    var type: Int = 0,
    var amount: Long = 0,
    var balance: Long = 0,
    var created: Long = 0
) : Parcelable {

    /**
     * Only types 1 and 3 count as increases; every other type, including the default 0, does not.
     */
    val isIncrease: Boolean
        get() = 1 == type || 3 == type

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeInt(type)
        parcel.writeLong(amount)
        parcel.writeLong(balance)
        parcel.writeLong(created)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bill> {
        override fun createFromParcel(parcel: Parcel): Bill {
            return Bill(parcel)
        }

        override fun newArray(size: Int): Array<Bill?> {
            return arrayOfNulls(size)
        }
    }
}
