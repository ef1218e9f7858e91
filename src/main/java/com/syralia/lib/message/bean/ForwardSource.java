package com.syralia.lib.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Original sender of a forwarded message.
 */
public class ForwardSource implements Parcelable {

    private String userId;
    private String nickname;

    public ForwardSource() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
    }

    protected ForwardSource(Parcel in) {
        this.userId = in.readString();
        this.nickname = in.readString();
    }

    public static final Creator<ForwardSource> CREATOR = new Creator<ForwardSource>() {
        @Override
        public ForwardSource createFromParcel(Parcel source) {
            return new ForwardSource(source);
        }

        @Override
        public ForwardSource[] newArray(int size) {
            return new ForwardSource[size];
        }
    };
}
