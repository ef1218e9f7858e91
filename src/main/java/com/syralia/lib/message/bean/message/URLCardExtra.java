package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra of a shared user card link.
 */
public class URLCardExtra implements Parcelable {

    private String userId;
    private String userNickname;
    private String userAvatar;

    public URLCardExtra() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    protected URLCardExtra(Parcel in) {
        userId = in.readString();
        userNickname = in.readString();
        userAvatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userNickname);
        dest.writeString(userAvatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<URLCardExtra> CREATOR = new Creator<URLCardExtra>() {
        @Override
        public URLCardExtra createFromParcel(Parcel in) {
            return new URLCardExtra(in);
        }

        @Override
        public URLCardExtra[] newArray(int size) {
            return new URLCardExtra[size];
        }
    };

}
