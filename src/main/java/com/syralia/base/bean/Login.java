/*
 * Holds the result of a login: identity, credentials, profile fields and nested crony and security
 * responses. It is filled from JSON by Gson and passed between Android components as a Parcelable.
 * Only some fields carry SerializedName, so the JSON keys are snake_case for those and the field
 * names for the rest. The only constructor reads from a Parcel, in exactly the order writeToParcel
 * writes.
 */
package com.syralia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.base.bean.response.ResponseLoginCrony;
import com.syralia.base.bean.response.ResponseSecurity;

public class Login implements Parcelable {


    /**
     * user_id : string
     * device_id : string
     * is_new : true
     * username : string
     * secret : string
     * token : string
     * avatar : string
     * nick_name : string
     * gender : 0
     */

    @SerializedName("user_id")
    private String userId;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("is_new")
    private boolean isNew;
    @SerializedName("username")
    private String userName;
    /**
     * These fields have no SerializedName, so Gson maps them to the JSON keys "secret", "token",
     * "nick_name"-less "avatar" and "gender" by field name.
     */
    private String secret;
    private String token;
    @SerializedName("nick_name")
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * Both nested objects are Parcelable, are read with their own class loaders, and may be null,
     * since writeParcelable accepts null.
     */
    private ResponseLoginCrony crony;
    private ResponseSecurity security;

    /**
     * The read order here (deviceId, isNew, secret, token, userId, userName, nickName, avatar,
     * gender, crony, security) differs from the declaration order but must stay identical to
     * writeToParcel.
     */
    protected Login(Parcel in) {
        deviceId = in.readString();
        // The boolean travels as one byte; any non-zero byte reads back as true.
        isNew = in.readByte() != 0;
        secret = in.readString();
        token = in.readString();
        userId = in.readString();
        userName = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        crony = in.readParcelable(ResponseLoginCrony.class.getClassLoader());
        security = in.readParcelable(ResponseSecurity.class.getClassLoader());
    }

    public String getAvatar() {
        return avatar;
    }

    public ResponseLoginCrony getCrony() {
        return crony;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSecret() {
        return secret;
    }

    public ResponseSecurity getSecurity() {
        return security;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCrony(ResponseLoginCrony crony) {
        this.crony = crony;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSecurity(ResponseSecurity security) {
        this.security = security;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        // The byte 1 or 0 is decoded by the readByte comparison in the Parcel constructor.
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeString(secret);
        dest.writeString(token);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeParcelable(crony, flags);
        dest.writeParcelable(security, flags);
    }

    public static final Creator<Login> CREATOR = new Creator<Login>() {
        @Override
        public Login createFromParcel(Parcel in) {
            return new Login(in);
        }

        @Override
        public Login[] newArray(int size) {
            return new Login[size];
        }
    };
}
