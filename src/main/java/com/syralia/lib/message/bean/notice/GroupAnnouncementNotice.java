/*
 * Holds a group announcement notice as a plain bean whose userId field is filled by Gson from the
 * user_id key, while the other fields use keys matching their names. It moves between Android
 * components as a Parcelable. Its four strings are written to and read from a Parcel in one fixed
 * order.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupAnnouncementNotice implements Parcelable {

    private String avatar;
    private String nickname;
    private String notice;
    @SerializedName("user_id")
    private String userId;

    public GroupAnnouncementNotice() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNotice() {
        return notice;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is userId, nickname, avatar, notice, and the Parcel constructor reads in
        // that same order. A field added or reordered here must be changed there too, or values
        // shift into the wrong fields.
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.notice);
    }

    /**
     * CREATOR calls this when unparcelling, and the read order must mirror writeToParcel exactly.
     */
    protected GroupAnnouncementNotice(Parcel in) {
        this.userId = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.notice = in.readString();
    }

    public static final Parcelable.Creator<GroupAnnouncementNotice> CREATOR = new Parcelable.Creator<GroupAnnouncementNotice>() {
        @Override
        public GroupAnnouncementNotice createFromParcel(Parcel source) {
            return new GroupAnnouncementNotice(source);
        }

        @Override
        public GroupAnnouncementNotice[] newArray(int size) {
            return new GroupAnnouncementNotice[size];
        }
    };
}
