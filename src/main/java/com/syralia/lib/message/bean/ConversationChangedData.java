package com.syralia.lib.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A conversation changed on another device.
 */
public class ConversationChangedData implements Parcelable {

    private long id;
    private int type;
    private String targetId;
    private int targetType;

    public ConversationChangedData() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.targetId);
        dest.writeInt(this.targetType);
    }

    protected ConversationChangedData(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.targetId = in.readString();
        this.targetType = in.readInt();
    }

    public static final Creator<ConversationChangedData> CREATOR = new Creator<ConversationChangedData>() {
        @Override
        public ConversationChangedData createFromParcel(Parcel source) {
            return new ConversationChangedData(source);
        }

        @Override
        public ConversationChangedData[] newArray(int size) {
            return new ConversationChangedData[size];
        }
    };
}
