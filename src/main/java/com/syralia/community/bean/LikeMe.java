/*
 * Parcelable record of another user's id, nickname, gender, avatar, a visibility flag and a match
 * time. Fields are written and read in one fixed order, so adding a field means changing
 * writeToParcel and the Parcel constructor together. Only the Parcel constructor is declared.
 * Because it is protected, code outside this package and its subclasses cannot create an instance
 * without a Parcel.
 */
package com.syralia.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LikeMe implements Parcelable {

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
        // The flag is stored as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.visable ? (byte) 1 : (byte) 0);
        dest.writeLong(this.matchingTime);
    }

    protected LikeMe(Parcel in) {
        this.userId = in.readLong();
        this.nickName = in.readString();
        this.gender = in.readInt();
        this.avatar = in.readString();
        // Any nonzero byte reads back as true, so the 1 written for a visible entry restores
        // visable as true.
        this.visable = in.readByte() != 0;
        this.matchingTime = in.readLong();
    }

    public static final Parcelable.Creator<LikeMe> CREATOR = new Parcelable.Creator<LikeMe>() {
        @Override
        public LikeMe createFromParcel(Parcel source) {
            return new LikeMe(source);
        }

        @Override
        public LikeMe[] newArray(int size) {
            return new LikeMe[size];
        }
    };

    private long userId;
    private String nickName;
    private int gender;
    private String avatar;
    private boolean visable;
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

    public boolean isVisable() {
        return visable;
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

    public void setVisable(boolean visable) {
        this.visable = visable;
    }
}
