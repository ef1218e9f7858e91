/*
 * Describes a group as Gson decodes it from keys such as created_by, owner_id and total_user, with
 * an optional nested HobbyGroupInfo under room_interest_info. It implements Parcelable:
 * writeToParcel and the protected Parcel constructor write and read the ten fields in one fixed
 * order. HobbyGroupInfo's own parcel code handles the nested info.
 */
package com.syralia.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HobbyGroup implements Parcelable {

    private long created;
    @SerializedName("created_by")
    private long createdBy;
    private String icon;
    private long id;
    private boolean locked;
    private String name;
    @SerializedName("owner_id")
    private long ownerId;
    /**
     * Written with writeParcelable, so a null value survives the round trip and reads back as
     * null.
     */
    @SerializedName("room_interest_info")
    private HobbyGroupInfo roomInfo;
    @SerializedName("total_user")
    private int totalUser;
    private int type;

    public long getCreated() {
        return created;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public HobbyGroupInfo getRoomInfo() {
        return roomInfo;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public int getType() {
        return type;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setRoomInfo(HobbyGroupInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setTotalUser(int totalUser) {
        this.totalUser = totalUser;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HobbyGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.created);
        dest.writeLong(this.createdBy);
        dest.writeString(this.icon);
        dest.writeLong(this.id);
        // No boolean write is used here, so locked goes out as one byte, 1 or 0, and the
        // constructor turns any non-zero byte back into true.
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeLong(this.ownerId);
        // Passing flags on gives the nested HobbyGroupInfo the same write flags as this object.
        dest.writeParcelable(this.roomInfo, flags);
        dest.writeInt(this.totalUser);
        dest.writeInt(this.type);
    }

    protected HobbyGroup(Parcel in) {
        this.created = in.readLong();
        this.createdBy = in.readLong();
        this.icon = in.readString();
        this.id = in.readLong();
        this.locked = in.readByte() != 0;
        this.name = in.readString();
        this.ownerId = in.readLong();
        // The HobbyGroupInfo class loader lets readParcelable find that class and its CREATOR when
        // rebuilding the nested object.
        this.roomInfo = in.readParcelable(HobbyGroupInfo.class.getClassLoader());
        this.totalUser = in.readInt();
        this.type = in.readInt();
    }

    /**
     * The platform uses this to rebuild HobbyGroup objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<HobbyGroup> CREATOR = new Parcelable.Creator<HobbyGroup>() {
        @Override
        public HobbyGroup createFromParcel(Parcel source) {
            return new HobbyGroup(source);
        }

        @Override
        public HobbyGroup[] newArray(int size) {
            return new HobbyGroup[size];
        }
    };
}
