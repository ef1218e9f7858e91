/*
 * Carries six notification flags: vibrate and sound when the app is in front; enabled, vibrate and
 * sound when it is in back; and whether to show details. It moves between components as a
 * Parcelable and can be duplicated with copy.
 */
package com.syralia.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeInfo implements Parcelable, Cloneable {
    public boolean isFrontVibrator;
    public boolean isFrontVoice;
    public boolean isBackEnable;
    public boolean isBackVibrator;
    public boolean isBackVoice;
    public boolean isShowDetail;

    public NoticeInfo() {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Every field is a primitive boolean, so the shallow clone is a fully independent copy; the
     * catch branch builds the same values through the all-arguments constructor.
     */
    public NoticeInfo copy() {
        try {
            return (NoticeInfo) clone();
        } catch (CloneNotSupportedException e) {
            return new NoticeInfo(isFrontVibrator,
                    isFrontVoice,
                    isBackEnable,
                    isBackVibrator,
                    isBackVoice,
                    isShowDetail);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each flag is written as one byte, 1 for true and 0 for false, in a fixed order that the
     * Parcel constructor must read back in exactly the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isFrontVibrator ? 1 : 0));
        dest.writeByte((byte) (this.isFrontVoice ? 1 : 0));
        dest.writeByte((byte) (this.isBackEnable ? 1 : 0));
        dest.writeByte((byte) (this.isBackVibrator ? 1 : 0));
        dest.writeByte((byte) (this.isBackVoice ? 1 : 0));
        dest.writeByte((byte) (this.isShowDetail ? 1 : 0));
    }

    public NoticeInfo(boolean isFrontVibrator, boolean isFrontVoice, boolean isBackEnable, boolean isBackVibrator, boolean isBackVoice, boolean isShowDetail) {
        this.isFrontVibrator = isFrontVibrator;
        this.isFrontVoice = isFrontVoice;
        this.isBackEnable = isBackEnable;
        this.isBackVibrator = isBackVibrator;
        this.isBackVoice = isBackVoice;
        this.isShowDetail = isShowDetail;
    }

    /**
     * Any non-zero byte reads as true, matching the 1 or 0 written above.
     */
    protected NoticeInfo(Parcel in) {
        this.isFrontVibrator = in.readByte() != 0;
        this.isFrontVoice = in.readByte() != 0;
        this.isBackEnable = in.readByte() != 0;
        this.isBackVibrator = in.readByte() != 0;
        this.isBackVoice = in.readByte() != 0;
        this.isShowDetail = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild NoticeInfo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<NoticeInfo> CREATOR = new Parcelable.Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel source) {
            return new NoticeInfo(source);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };
}
