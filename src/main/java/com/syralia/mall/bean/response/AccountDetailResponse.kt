/*
 * Carries an offset string and a list of Bill records, and flattens them into an Android Parcel
 * and back through CREATOR.
 */
package com.syralia.mall.bean.response

import android.os.Parcel
import android.os.Parcelable
import com.syralia.mall.bean.Bill

data class AccountDetailResponse(var offset: String = "", var list: MutableList<Bill> = ArrayList()) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes, offset then the Bill list; a null read throws
     * at the !! operator.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.createTypedArrayList(Bill.CREATOR)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(offset)
        parcel.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountDetailResponse> {
        override fun createFromParcel(parcel: Parcel): AccountDetailResponse {
            return AccountDetailResponse(parcel)
        }

        override fun newArray(size: Int): Array<AccountDetailResponse?> {
            return arrayOfNulls(size)
        }
    }
}
