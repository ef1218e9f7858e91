/*
 * Holds an offset and a limit for the like-me list, parcelled in the order offset then limit.
 */
package com.syralia.community.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class LikeMeRequest implements Parcelable {

    private String offset;
    private int limit;

    /**
     * The offset is stored as given, including null. The limit has no range check, so 0 or a
     * negative value is kept as is.
     */
    public LikeMeRequest(String offset, int limit) {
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
     * Must read in the order writeToParcel wrote: the string first, then the int.
     */
    protected LikeMeRequest(Parcel in) {
        this.offset = in.readString();
        this.limit = in.readInt();
    }

    public static final Parcelable.Creator<LikeMeRequest> CREATOR = new Parcelable.Creator<LikeMeRequest>() {
        @Override
        public LikeMeRequest createFromParcel(Parcel source) {
            return new LikeMeRequest(source);
        }

        @Override
        public LikeMeRequest[] newArray(int size) {
            return new LikeMeRequest[size];
        }
    };
}
