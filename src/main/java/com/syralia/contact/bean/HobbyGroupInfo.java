/*
 * Holds a group's extra details (information text, background_map, room_address and tags) and is
 * nested in HobbyGroup under room_interest_info. Its Parcel code writes information, roomId,
 * background, the address and the tags in that order, which is not the declaration order. The
 * constructor must read them in the same order.
 */
package com.syralia.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HobbyGroupInfo implements Parcelable {

    @SerializedName("background_map")
    private String background;
    private String information;
    @SerializedName("room_address")
    private Address roomAddress;
    private long roomId;
    private List<GroupTag> tags;

    public String getBackground() {
        return background;
    }

    public String getInformation() {
        return information;
    }

    public Address getRoomAddress() {
        return roomAddress;
    }

    public long getRoomId() {
        return roomId;
    }

    public List<GroupTag> getTags() {
        return tags;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setRoomAddress(Address roomAddress) {
        this.roomAddress = roomAddress;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setTags(List<GroupTag> tags) {
        this.tags = tags;
    }

    public HobbyGroupInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.information);
        dest.writeLong(this.roomId);
        dest.writeString(this.background);
        // Address is written as a nested Parcelable and read back with Address's class loader; a
        // null address reads back as null.
        dest.writeParcelable(this.roomAddress, flags);
        // writeTypedList writes a count and then each GroupTag through its writeToParcel. A null
        // list is written as a count of -1, which createTypedArrayList turns back into null rather
        // than an empty list.
        dest.writeTypedList(this.tags);
    }

    protected HobbyGroupInfo(Parcel in) {
        this.information = in.readString();
        this.roomId = in.readLong();
        this.background = in.readString();
        this.roomAddress = in.readParcelable(Address.class.getClassLoader());
        this.tags = in.createTypedArrayList(GroupTag.CREATOR);
    }

    public static final Parcelable.Creator<HobbyGroupInfo> CREATOR = new Parcelable.Creator<HobbyGroupInfo>() {
        @Override
        public HobbyGroupInfo createFromParcel(Parcel source) {
            return new HobbyGroupInfo(source);
        }

        @Override
        public HobbyGroupInfo[] newArray(int size) {
            return new HobbyGroupInfo[size];
        }
    };
}
