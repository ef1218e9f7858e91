/*
 * Describes one conversation as Gson maps it from snake_case JSON keys, with Parcelable support so
 * it can pass between Android components. isPrivateChat reads targetType: 1 counts as a private
 * chat and any other value does not. The getters and setters otherwise hold values without checks.
 * The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.syralia.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SyncConversation implements Parcelable {
    private long id;
    private String icon;
    private  String name;
    @SerializedName("target_type")
    private int targetType;
    @SerializedName("target_user_type")
    private int targetUserType;
    @SerializedName("target_id")
    private  String targetId;
    @SerializedName("update_time")
    private long updateTime;
    /**
     * Gson fills this from the is_top key; its getter is named isIsTop.
     */
    @SerializedName("is_top")
    private boolean isTop;


    /**
     * Example: targetType 1 gives true, while 0 or 2 gives false.
     */
    public boolean isPrivateChat() {
        return 1 == getTargetType();
    }



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTargetUserType() {
        return targetUserType;
    }

    public void setTargetUserType(int targetUserType) {
        this.targetUserType = targetUserType;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isIsTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Reads in writeToParcel order: long id, icon and name strings, two ints, the targetId string,
     * long updateTime, then the isTop byte. A mismatch shifts every later field.
     */
    protected SyncConversation(Parcel in) {
        id = in.readLong();
        icon = in.readString();
        name = in.readString();
        targetType = in.readInt();
        targetUserType = in.readInt();
        targetId = in.readString();
        updateTime = in.readLong();
        // writeToParcel writes 1 or 0 here, and any nonzero byte reads back as true.
        isTop = in.readByte() != 0;
    }

    /**
     * This public static CREATOR is what Android uses to rebuild instances, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<SyncConversation> CREATOR = new Creator<SyncConversation>() {
        @Override
        public SyncConversation createFromParcel(Parcel in) {
            return new SyncConversation(in);
        }

        @Override
        public SyncConversation[] newArray(int size) {
            return new SyncConversation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeInt(targetType);
        dest.writeInt(targetUserType);
        dest.writeString(targetId);
        dest.writeLong(updateTime);
        dest.writeByte((byte) (isTop ? 1 : 0));
    }
}
