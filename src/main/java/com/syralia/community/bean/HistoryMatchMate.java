/*
 * Match history entry holding a user id, nickname, gender, avatar and match time, which can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same order: long, string, int, string, long. If they drift apart, every value after the
 * mismatch is read from the wrong slot. Android uses CREATOR to rebuild instances.
 */
package com.syralia.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryMatchMate implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.nickName);
        dest.writeInt(this.gender);
        dest.writeString(this.avatar);
        dest.writeLong(this.matchingTime);
    }

    /**
     * No-arg constructor for building an instance in code and filling it with setters; the fields
     * start at 0 or null.
     */
    public HistoryMatchMate() {
    }

    protected HistoryMatchMate(Parcel in) {
        this.userId = in.readLong();
        this.nickName = in.readString();
        this.gender = in.readInt();
        this.avatar = in.readString();
        this.matchingTime = in.readLong();
    }

    public static final Parcelable.Creator<HistoryMatchMate> CREATOR = new Parcelable.Creator<HistoryMatchMate>() {
        @Override
        public HistoryMatchMate createFromParcel(Parcel source) {
            return new HistoryMatchMate(source);
        }

        @Override
        public HistoryMatchMate[] newArray(int size) {
            return new HistoryMatchMate[size];
        }
    };

    private long userId;
    private String nickName;
    private int gender;
    private String avatar;
    private long matchingTime;

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public long getMatchingTime() {
        return matchingTime;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMatchingTime(long matchingTime) {
        this.matchingTime = matchingTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
