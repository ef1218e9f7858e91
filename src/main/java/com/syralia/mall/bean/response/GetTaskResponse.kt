/*
 * Groups four Task lists (sign-in, newcomer, daily, challenge) and moves them through an Android
 * Parcel. A Parcel has no field names, so the lists are written and read back in one fixed order.
 * isSignedIn checks only the sign-in list.
 */
package com.syralia.mall.bean.response

import android.os.Parcel
import android.os.Parcelable
import com.syralia.mall.bean.Task

data class GetTaskResponse(var signInTaskList: MutableList<Task>, var newcomerTaskList: MutableList<Task>, var dailyTaskList: MutableList<Task>, var challengeTaskList: MutableList<Task>) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Task.CREATOR)!!,
        parcel.createTypedArrayList(Task.CREATOR)!!,
        parcel.createTypedArrayList(Task.CREATOR)!!,
        parcel.createTypedArrayList(Task.CREATOR)!!
    ) {
    }

    /**
     * 任务签到是否已经签到
     */
    fun isSignedIn(): Boolean {
        // Any sign-in task still in progress means not yet signed in, so an empty list counts as
        // signed in.
        signInTaskList.forEach {
            if (it.isInProgress) return false
        }
        return true
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(signInTaskList)
        parcel.writeTypedList(newcomerTaskList)
        parcel.writeTypedList(dailyTaskList)
        parcel.writeTypedList(challengeTaskList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the CREATOR field by name to rebuild this type from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<GetTaskResponse> {
        override fun createFromParcel(parcel: Parcel): GetTaskResponse {
            return GetTaskResponse(parcel)
        }

        override fun newArray(size: Int): Array<GetTaskResponse?> {
            return arrayOfNulls(size)
        }
    }
}
