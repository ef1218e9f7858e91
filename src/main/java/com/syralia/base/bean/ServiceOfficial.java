/*
 * Describes an official service account that is parsed from JSON and passed between Android
 * components as a Parcelable. The identifier can arrive under two keys: user_id as a string into
 * userId, or userId as a number into userId2. getUserId reconciles the two. writeToParcel and the
 * Parcel constructor must keep the same field order and types.
 */
package com.syralia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ServiceOfficial implements Parcelable {

    private String avatar;
    private String name;
    private long created;
    @SerializedName("user_id")
    private String userId;
    /**
     * The JSON key userId is distinct from user_id above; when that key is absent this value stays
     * 0.
     */
    @SerializedName("userId")
    private long userId2;
    private String introduce;

    public String getAvatar() {
        return avatar;
    }

    public long getCreated() {
        return created;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getName() {
        return name;
    }

    /**
     * Prefers the string id when it is non-empty, and otherwise formats the numeric one. With
     * user_id missing and userId 1024 it returns "1024"; with both missing it returns "0", never
     * null.
     */
    public String getUserId() {
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        return String.valueOf(userId2);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserId2(long userId2) {
        this.userId2 = userId2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field for field. Both ids are written so that
        // getUserId makes the same choice after unparcelling.
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeLong(this.created);
        dest.writeString(this.userId);
        dest.writeLong(this.userId2);
        dest.writeString(this.introduce);
    }

    protected ServiceOfficial(Parcel in) {
        this.avatar = in.readString();
        this.name = in.readString();
        this.created = in.readLong();
        this.userId = in.readString();
        this.userId2 = in.readLong();
        this.introduce = in.readString();
    }

    /**
     * Android looks this CREATOR up by name. The class declares only a protected constructor that
     * takes a Parcel.
     */
    public static final Creator<ServiceOfficial> CREATOR = new Creator<ServiceOfficial>() {
        @Override
        public ServiceOfficial createFromParcel(Parcel source) {
            return new ServiceOfficial(source);
        }

        @Override
        public ServiceOfficial[] newArray(int size) {
            return new ServiceOfficial[size];
        }
    };
}
