/*
 * Holds a person's user_id, user_avatar, nick_name and gender as decoded by Gson. It also holds
 * realName and sortKey, which have no @SerializedName, so they map from keys named after the
 * fields or are filled through setters. It is Parcelable: writeToParcel and the Parcel constructor
 * move userId, avatar, name, realName, sortKey and gender in that order. That order differs from
 * the declaration order, so both methods must change together.
 */
package com.syralia.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MaskPerson implements Parcelable {

    @SerializedName("user_id")
    private long userId;
    @SerializedName("user_avatar")
    private String avatar;
    /**
     * gender is an int whose values are not interpreted here; it is parcelled last, after the
     * strings.
     */
    private int gender;
    @SerializedName("nick_name")
    private String name;
    private String realName;
    private String sortKey;

    public MaskPerson() {
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getRealName() {
        return realName;
    }

    public String getSortKey() {
        return sortKey;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeString(this.realName);
        dest.writeString(this.sortKey);
        dest.writeInt(this.gender);
    }

    /**
     * Reads each value with the matching typed call in write order; reading gender before the
     * strings would shift every following field.
     */
    protected MaskPerson(Parcel in) {
        this.userId = in.readLong();
        this.avatar = in.readString();
        this.name = in.readString();
        this.realName = in.readString();
        this.sortKey = in.readString();
        this.gender = in.readInt();
    }

    public static final Parcelable.Creator<MaskPerson> CREATOR = new Parcelable.Creator<MaskPerson>() {
        @Override
        public MaskPerson createFromParcel(Parcel source) {
            return new MaskPerson(source);
        }

        @Override
        public MaskPerson[] newArray(int size) {
            return new MaskPerson[size];
        }
    };
}
