/*
 * Wraps one invite code as a Parcelable, so it can be written to a Parcel and rebuilt from one,
 * with its only field written and read at the same position.
 */
package com.syralia.mine.bean.request

import android.os.Parcel
import android.os.Parcelable

data class SubmitInviteCodeRequest(
        var code: String
) : Parcelable {
    /**
     * The non-null assertion throws if the parcel holds a null string here; writeToParcel never
     * writes null because code is non-nullable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubmitInviteCodeRequest> {
        override fun createFromParcel(parcel: Parcel): SubmitInviteCodeRequest {
            return SubmitInviteCodeRequest(parcel)
        }

        override fun newArray(size: Int): Array<SubmitInviteCodeRequest?> {
            return arrayOfNulls(size)
        }
    }

}
