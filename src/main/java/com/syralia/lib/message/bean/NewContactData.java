package com.syralia.lib.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Friend request or new contact pushed by the server.
 */
public class NewContactData implements Parcelable {

    private String userId;
    private String nickname;
    private String avatar;
    private String area;
    private long avatarFrame;
    private long bubbleFrame;
    private int gender;
    private String picture;
    private String signature;
    private int source;
    private byte[] sourceExt;
    private int relation;
    private boolean firstTime;

    public NewContactData() {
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public long getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(long avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public long getBubbleFrame() {
        return bubbleFrame;
    }

    public void setBubbleFrame(long bubbleFrame) {
        this.bubbleFrame = bubbleFrame;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public byte[] getSourceExt() {
        return sourceExt;
    }

    public void setSourceExt(byte[] sourceExt) {
        this.sourceExt = sourceExt;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    /** Relation 1 is a friend, 2 a stranger, 3 a matched pair. */
    public boolean isFriend() {
        return 1 == relation;
    }

    public boolean isStranger() {
        return 2 == relation;
    }

    public boolean isPair() {
        return 3 == relation;
    }

    /** Source 2 is a scanned QR code, 3 a shake. */
    public boolean isFromQRCode() {
        return 2 == source;
    }

    public boolean isShakeHands() {
        return 3 == source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.area);
        dest.writeLong(this.avatarFrame);
        dest.writeLong(this.bubbleFrame);
        dest.writeInt(this.gender);
        dest.writeString(this.picture);
        dest.writeString(this.signature);
        dest.writeInt(this.source);
        dest.writeByteArray(this.sourceExt);
        dest.writeInt(this.relation);
        dest.writeByte(this.firstTime ? (byte) 1 : (byte) 0);
    }

    protected NewContactData(Parcel in) {
        this.userId = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.area = in.readString();
        this.avatarFrame = in.readLong();
        this.bubbleFrame = in.readLong();
        this.gender = in.readInt();
        this.picture = in.readString();
        this.signature = in.readString();
        this.source = in.readInt();
        this.sourceExt = in.createByteArray();
        this.relation = in.readInt();
        this.firstTime = in.readByte() != 0;
    }

    public static final Creator<NewContactData> CREATOR = new Creator<NewContactData>() {
        @Override
        public NewContactData createFromParcel(Parcel source) {
            return new NewContactData(source);
        }

        @Override
        public NewContactData[] newArray(int size) {
            return new NewContactData[size];
        }
    };
}
