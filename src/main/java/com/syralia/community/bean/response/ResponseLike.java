/*
 * Holds the result of a like: a remaining-count int and a both-sides flag, parcelled in that
 * order.
 */
package com.syralia.community.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseLike implements Parcelable {

    /**
     * 加好友的剩余次数
     */
    private int likeLeftCount;
    /**
     * 双方是否回复喜欢
     */
    private boolean bothSides;

    /**
     * Reads the int and then the byte, matching writeToParcel. Any nonzero byte is taken as true.
     */
    protected ResponseLike(Parcel in) {
        likeLeftCount = in.readInt();
        bothSides = in.readByte() != 0;
    }

    /**
     * Returns the stored value with no clamping at zero.
     */
    public int getLikeLeftCount() {
        return likeLeftCount;
    }

    public boolean isBothSides() {
        return bothSides;
    }

    public void setBothSides(boolean bothSides) {
        this.bothSides = bothSides;
    }

    public void setLikeLeftCount(int likeLeftCount) {
        this.likeLeftCount = likeLeftCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(likeLeftCount);
        // The flag is stored as byte 1 or 0 because it is written with writeByte.
        dest.writeByte((byte) (bothSides ? 1 : 0));
    }

    public static final Creator<ResponseLike> CREATOR = new Creator<ResponseLike>() {
        @Override
        public ResponseLike createFromParcel(Parcel in) {
            return new ResponseLike(in);
        }

        @Override
        public ResponseLike[] newArray(int size) {
            return new ResponseLike[size];
        }
    };
}
