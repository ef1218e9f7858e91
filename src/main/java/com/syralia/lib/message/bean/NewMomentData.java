package com.syralia.lib.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * New moment of a friend, pushed to the moment tab.
 */
public class NewMomentData implements Parcelable {

    private long version;
    private String momentId;
    private String fromUserId;
    private String fromUserNickname;
    private String fromUserAvatar;
    private int fromUserType;
    private long timestamp;

    public NewMomentData() {
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public void setFromUserNickname(String fromUserNickname) {
        this.fromUserNickname = fromUserNickname;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public int getFromUserType() {
        return fromUserType;
    }

    public void setFromUserType(int fromUserType) {
        this.fromUserType = fromUserType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.version);
        dest.writeString(this.momentId);
        dest.writeString(this.fromUserId);
        dest.writeString(this.fromUserNickname);
        dest.writeString(this.fromUserAvatar);
        dest.writeInt(this.fromUserType);
        dest.writeLong(this.timestamp);
    }

    protected NewMomentData(Parcel in) {
        this.version = in.readLong();
        this.momentId = in.readString();
        this.fromUserId = in.readString();
        this.fromUserNickname = in.readString();
        this.fromUserAvatar = in.readString();
        this.fromUserType = in.readInt();
        this.timestamp = in.readLong();
    }

    public static final Creator<NewMomentData> CREATOR = new Creator<NewMomentData>() {
        @Override
        public NewMomentData createFromParcel(Parcel source) {
            return new NewMomentData(source);
        }

        @Override
        public NewMomentData[] newArray(int size) {
            return new NewMomentData[size];
        }
    };
}
