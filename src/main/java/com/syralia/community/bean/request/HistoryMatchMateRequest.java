/*
 * Holds an offset and a limit for a history match-mate query, and flattens them into a Parcel and
 * back. The write side and the read side both go string then int. If only one side were swapped,
 * readString would consume the bytes of the int.
 */
package com.syralia.community.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryMatchMateRequest implements Parcelable {

    private String offset;
    private int limit;

    /**
     * Either value can be replaced later through its setter.
     */
    public HistoryMatchMateRequest(String offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public String getOffset() {
        return offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offset);
        dest.writeInt(this.limit);
    }

    /**
     * Reached through CREATOR. An offset written as null by writeString reads back as null.
     */
    protected HistoryMatchMateRequest(Parcel in) {
        this.offset = in.readString();
        this.limit = in.readInt();
    }

    public static final Parcelable.Creator<HistoryMatchMateRequest> CREATOR = new Parcelable.Creator<HistoryMatchMateRequest>() {
        @Override
        public HistoryMatchMateRequest createFromParcel(Parcel source) {
            return new HistoryMatchMateRequest(source);
        }

        @Override
        public HistoryMatchMateRequest[] newArray(int size) {
            return new HistoryMatchMateRequest[size];
        }
    };
}
