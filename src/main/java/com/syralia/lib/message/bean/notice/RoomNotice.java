/*
 * Carries a group room event: a type code, a timestamp, the room's id, name and icon from the
 * room_id, room_name and room_icon keys, and an optional typed payload. When parcelled, the
 * payload is preceded by its class name. The reader uses that name both to decide whether a
 * payload follows and to pick the payload's class loader.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 群聊操作结果通知实体类
 */
public class RoomNotice<T extends Parcelable> implements Parcelable {

    private int type;

    private long timestamp;

    @SerializedName("room_id")
    private String roomId;

    @SerializedName("room_name")
    private String roomName;

    @SerializedName("room_icon")
    private String roomIcon;

    private T data;

    public RoomNotice() {
    }

    public T getData() {
        return data;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public boolean isRoomMemberChanged() {
        // True for type 1, 2 or 3 only; for example, type 4 or the default 0 returns false.
        return 1 == type
                || 2 == type
                || 3 == type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.timestamp);
        dest.writeString(this.roomId);
        dest.writeString(this.roomName);
        dest.writeString(this.roomIcon);
        // With data set, both the class name and the parcelable follow. With data null, only the
        // null name is written, so nothing comes after the roomIcon entry.
        if (data != null) {
            dest.writeString(data.getClass().getName());
            dest.writeParcelable(this.data, flags);
        } else {
            // the reader always expects a class name entry
            dest.writeString(null);
        }
    }

    protected RoomNotice(Parcel in) {
        this.type = in.readInt();
        this.timestamp = in.readLong();
        this.roomId = in.readString();
        this.roomName = in.readString();
        this.roomIcon = in.readString();
        String className = in.readString();
        // A null or empty name means the writer stored no payload, so nothing more is read and
        // data stays null. getClass().getName() is never empty, so only the null case reaches here
        // from writeToParcel. If the class cannot be found, the stack trace is printed and data
        // also stays null.
        if (!TextUtils.isEmpty(className)) {
            try {
                this.data = in.readParcelable(Class.forName(className).getClassLoader());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static final Creator<RoomNotice> CREATOR = new Creator<RoomNotice>() {
        @Override
        public RoomNotice createFromParcel(Parcel source) {
            return new RoomNotice(source);
        }

        @Override
        public RoomNotice[] newArray(int size) {
            return new RoomNotice[size];
        }
    };
}
