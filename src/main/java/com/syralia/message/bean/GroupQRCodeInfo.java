/*
 * Carries a group invitation's details. Gson maps the snake_case JSON keys onto the fields, and
 * Parcelable lets the object pass between Android components. Values arrive from JSON, from the
 * setters, or from a Parcel through CREATOR. writeToParcel and the Parcel constructor must agree
 * on field order for that round trip to work.
 */
package com.syralia.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupQRCodeInfo implements Parcelable {
    private String id;
    @SerializedName("room_icon")
    private String roomIcon;
    @SerializedName("inviter_id")
    private String inviterId;
    @SerializedName("inviter_name")
    private String inviterName;
    @SerializedName("room_name")
    private String roomName;
    @SerializedName("total_user")
    private int totalUser;
    @SerializedName("is_in_room")
    private boolean isInRoom;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, then the int,
     * then one byte. Reordering either side shifts every later value.
     */
    protected GroupQRCodeInfo(Parcel in) {
        id = in.readString();
        roomIcon = in.readString();
        inviterId = in.readString();
        inviterName = in.readString();
        roomName = in.readString();
        totalUser = in.readInt();
        // The boolean travels as a single byte, 1 or 0; any nonzero byte reads back as true.
        isInRoom = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel. Parcelable classes need
     * this public static field named CREATOR.
     */
    public static final Creator<GroupQRCodeInfo> CREATOR = new Creator<GroupQRCodeInfo>() {
        @Override
        public GroupQRCodeInfo createFromParcel(Parcel in) {
            return new GroupQRCodeInfo(in);
        }

        @Override
        public GroupQRCodeInfo[] newArray(int size) {
            return new GroupQRCodeInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getInviterId() {
        return inviterId;
    }

    public String getInviterName() {
        return inviterName;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public boolean isInRoom() {
        return isInRoom;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInRoom(boolean inRoom) {
        isInRoom = inRoom;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setTotalUser(int totalUser) {
        this.totalUser = totalUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(roomIcon);
        dest.writeString(inviterId);
        dest.writeString(inviterName);
        dest.writeString(roomName);
        dest.writeInt(totalUser);
        // Written as 1 for true and 0 for false, which matches the readByte check in the Parcel
        // constructor.
        dest.writeByte((byte) (isInRoom ? 1 : 0));
    }
}
