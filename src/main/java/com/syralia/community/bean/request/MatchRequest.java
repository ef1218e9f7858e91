/*
 * Pairs the other user's ID with an int like value for a match call, and parcels them as a long
 * followed by an int.
 */
package com.syralia.community.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchRequest implements Parcelable {

    /**
     * 对方ID
     */
    private long mateUserId;

    /**
     * Kept as a plain int with no range enforced, so any value given to the constructor or setter
     * is stored and parcelled unchanged.
     */
    private int like;

    public MatchRequest(long mateUserId, int like) {
        this.mateUserId = mateUserId;
        this.like = like;
    }

    public int getLike() {
        return like;
    }

    public long getMateUserId() {
        return mateUserId;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setMateUserId(long mateUserId) {
        this.mateUserId = mateUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mateUserId);
        dest.writeInt(this.like);
    }

    /**
     * Reads the long before the int, mirroring writeToParcel. Reading in any other order would
     * misalign both values.
     */
    protected MatchRequest(Parcel in) {
        this.mateUserId = in.readLong();
        this.like = in.readInt();
    }

    public static final Parcelable.Creator<MatchRequest> CREATOR = new Parcelable.Creator<MatchRequest>() {
        @Override
        public MatchRequest createFromParcel(Parcel source) {
            return new MatchRequest(source);
        }

        @Override
        public MatchRequest[] newArray(int size) {
            return new MatchRequest[size];
        }
    };
}
