package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact or group card; extra holds the UserExtra JSON as bytes.
 */
public class CardMessage implements Parcelable {

    private String id;
    private int type;
    private String name;
    private String avatar;
    private byte[] extra;
    private int totalUser;

    public CardMessage() {
    }

    protected CardMessage(Parcel in) {
        id = in.readString();
        type = in.readInt();
        name = in.readString();
        avatar = in.readString();
        extra = in.createByteArray();
        totalUser = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeByteArray(extra);
        dest.writeInt(totalUser);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardMessage> CREATOR = new Creator<CardMessage>() {
        @Override
        public CardMessage createFromParcel(Parcel in) {
            return new CardMessage(in);
        }

        @Override
        public CardMessage[] newArray(int size) {
            return new CardMessage[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public byte[] getExtra() {
        return extra;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(int totalUser) {
        this.totalUser = totalUser;
    }

}
