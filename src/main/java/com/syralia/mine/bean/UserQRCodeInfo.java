/*
 * Holds the profile data read from a user's QR code: area, avatar, friend mode, gender, nickname,
 * signature and user id. Gson maps the snake_case JSON names friend_mode, nick_name and user_id
 * onto the camelCase fields, and the object can also travel through a Parcel. The only constructor
 * reads from a Parcel and is protected, so other code gets instances from CREATOR, from reflection
 * such as Gson, or through a subclass.
 */
package com.syralia.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserQRCodeInfo implements Parcelable {

    private String area;
    private String avatar;
    /**
     * JSON key "friend_mode" fills this int.
     */
    @SerializedName("friend_mode")
    private int friendMode;
    private int gender;
    /**
     * JSON key "nick_name" fills this field.
     */
    @SerializedName("nick_name")
    private String nickName;
    private String signature;
    /**
     * JSON key "user_id" fills this field; the id is kept as a string.
     */
    @SerializedName("user_id")
    private String userId;

    /**
     * Reads strings and ints in the same order writeToParcel writes them: area, avatar,
     * friendMode, gender, nickName, signature, userId.
     */
    protected UserQRCodeInfo(Parcel in) {
        area = in.readString();
        avatar = in.readString();
        friendMode = in.readInt();
        gender = in.readInt();
        nickName = in.readString();
        signature = in.readString();
        userId = in.readString();
    }

    public String getArea() {
        return area;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFriendMode() {
        return friendMode;
    }

    public int getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    public String getUserId() {
        return userId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFriendMode(int friendMode) {
        this.friendMode = friendMode;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing order must stay in step with the Parcel constructor; swapping the two ints, for
     * example, would give gender the friend mode value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(area);
        dest.writeString(avatar);
        dest.writeInt(friendMode);
        dest.writeInt(gender);
        dest.writeString(nickName);
        dest.writeString(signature);
        dest.writeString(userId);
    }

    /**
     * Lets Android rebuild UserQRCodeInfo objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<UserQRCodeInfo> CREATOR = new Parcelable.Creator<UserQRCodeInfo>() {
        @Override
        public UserQRCodeInfo createFromParcel(Parcel in) {
            return new UserQRCodeInfo(in);
        }

        @Override
        public UserQRCodeInfo[] newArray(int size) {
            return new UserQRCodeInfo[size];
        }
    };
}
