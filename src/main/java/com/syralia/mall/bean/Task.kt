/*
 * Parcelable task record holding progress counts, reward values, a status code and a received
 * flag. The status codes are constants on CREATOR and are read by isFinished and isInProgress.
 * writeToParcel and the Parcel constructor must use the same field order, so that CREATOR can
 * rebuild a task correctly.
 */
package com.syralia.mall.bean

import android.os.Parcel
import android.os.Parcelable

data class Task(
    var id: Long = 0,
    var name: String = "",
    var reward: Int = 0,
    var status: Int = 0,
    var received: Boolean = false,
    var targetQuantity: Int = 0,
    var currentQuantity: Int = 0,
    val todayReward: Int = 0,
    var actionUrl: String = ""
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Task> {
        /** 进行中 */
        const val STATE_IN_PROGRESS = 1
        /** 已完成 */
        const val STATE_FINISHED = 2
        /** 待命 */
        const val STATE_STAND_BY = 3

        override fun createFromParcel(parcel: Parcel): Task {
            return Task(parcel)
        }

        override fun newArray(size: Int): Array<Task?> {
            return arrayOfNulls(size)
        }
    }

    val isFinished: Boolean get() {
        return STATE_FINISHED == status
    }

    val isInProgress: Boolean get() {
        return STATE_IN_PROGRESS == status
    }

    /**
     * Reads the fields in writeToParcel's order; both strings use !! because writeToParcel only
     * writes the non-nullable name and actionUrl.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(reward)
        parcel.writeInt(status)
        // received is written as the byte 1 or 0, and the Parcel constructor reads any non-zero
        // byte back as true.
        parcel.writeByte(if (received) 1 else 0)
        parcel.writeInt(targetQuantity)
        parcel.writeInt(currentQuantity)
        parcel.writeInt(todayReward)
        parcel.writeString(actionUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
