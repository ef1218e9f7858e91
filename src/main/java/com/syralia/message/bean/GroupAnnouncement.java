/*
 * Holds a group announcement: its id and text, plus the edit time and the id, name and avatar of
 * the editor. It passes between Android components as a Parcelable.
 */
package com.syralia.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupAnnouncement  implements Parcelable {

    private long id;

    private String content;

    private long editTime;

    private String editUserId;

    private String editUserName;

    private String editUserAvatar;

    public GroupAnnouncement() {
    }

    public String getContent() {
        return content;
    }

    public long getEditTime() {
        return editTime;
    }

    public String getEditUserAvatar() {
        return editUserAvatar;
    }

    public String getEditUserId() {
        return editUserId;
    }

    public String getEditUserName() {
        return editUserName;
    }

    public long getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public void setEditUserAvatar(String editUserAvatar) {
        this.editUserAvatar = editUserAvatar;
    }

    public void setEditUserId(String editUserId) {
        this.editUserId = editUserId;
    }

    public void setEditUserName(String editUserName) {
        this.editUserName = editUserName;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The longs and strings are written in a fixed order that the Parcel constructor mirrors;
        // a mismatch would give every later field the wrong value.
        parcel.writeLong(this.id);
        parcel.writeString(this.content);
        parcel.writeLong(this.editTime);
        parcel.writeString(this.editUserId);
        parcel.writeString(this.editUserName);
        parcel.writeString(this.editUserAvatar);
    }

    protected GroupAnnouncement(Parcel in) {
        this.id = in.readLong();
        this.content = in.readString();
        this.editTime = in.readLong();
        this.editUserId = in.readString();
        this.editUserName = in.readString();
        this.editUserAvatar = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild announcements, and arrays of them, from a Parcel.
     */
    public static final Creator<GroupAnnouncement> CREATOR = new Creator<GroupAnnouncement>() {
        public GroupAnnouncement createFromParcel(Parcel in) {
            return new GroupAnnouncement(in);
        }

        public GroupAnnouncement[] newArray(int size) {
            return new GroupAnnouncement[size];
        }
    };
}
