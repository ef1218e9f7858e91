/*
 * Carries a member's per-group display name change, with groupCard mapped by Gson from the
 * room_nickname key and userId from user_id, alongside the member's nickname and avatar. It
 * crosses component boundaries as a Parcelable whose four strings are written and read in a
 * matching fixed order.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupCardUpdateNotice implements Parcelable {

    private String avatar;
    private String nickname;
    /**
     * The Java field is named groupCard but its JSON key is room_nickname, so a search for the
     * wire name will not find the getter or setter.
     */
    @SerializedName("room_nickname")
    private String groupCard;
    @SerializedName("user_id")
    private String userId;

    public GroupCardUpdateNotice() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGroupCard() {
        return groupCard;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGroupCard(String groupCard) {
        this.groupCard = groupCard;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
        // The order userId, nickname, avatar, groupCard must stay in step with the reads in the
        // Parcel constructor below.
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.groupCard);
    }

    protected GroupCardUpdateNotice(Parcel in) {
        this.userId = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.groupCard = in.readString();
    }

    public static final Parcelable.Creator<GroupCardUpdateNotice> CREATOR = new Parcelable.Creator<GroupCardUpdateNotice>() {
        @Override
        public GroupCardUpdateNotice createFromParcel(Parcel source) {
            return new GroupCardUpdateNotice(source);
        }

        @Override
        public GroupCardUpdateNotice[] newArray(int size) {
            return new GroupCardUpdateNotice[size];
        }
    };
}
