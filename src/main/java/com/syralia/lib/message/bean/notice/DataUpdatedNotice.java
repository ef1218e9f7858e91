/*
 * Carries a before-and-after pair of string values, which Gson maps from the JSON keys old_value
 * and new_value and which are parceled as two strings. writeToParcel writes oldValue then
 * newValue, and the protected Parcel constructor reads them in that order. Swapping either side
 * would exchange the two values silently, without any error.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DataUpdatedNotice implements Parcelable {

    @SerializedName("old_value")
    private String oldValue;

    @SerializedName("new_value")
    private String newValue;

    public String getNewValue() {
        return newValue;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either value may be null, and writeString and readString carry null through unchanged.
        dest.writeString(this.oldValue);
        dest.writeString(this.newValue);
    }

    public DataUpdatedNotice() {
    }

    protected DataUpdatedNotice(Parcel in) {
        this.oldValue = in.readString();
        this.newValue = in.readString();
    }

    public static final Parcelable.Creator<DataUpdatedNotice> CREATOR = new Parcelable.Creator<DataUpdatedNotice>() {
        @Override
        public DataUpdatedNotice createFromParcel(Parcel source) {
            return new DataUpdatedNotice(source);
        }

        @Override
        public DataUpdatedNotice[] newArray(int size) {
            return new DataUpdatedNotice[size];
        }
    };
}
