package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Group chat row (table "GROUP"), keyed by the server group id; ext holds the GroupExt JSON.
 */
public class Group implements Parcelable {

    @SerializedName(value = "id", alternate = {"room_id", "groupId"})
    private String groupId;
    @SerializedName(value = "name", alternate = "groupName")
    private String groupName;
    private String icon;
    private String announcement;
    @SerializedName(value = "owner_id", alternate = "ownerId")
    private String ownerId;
    private int totalUser;
    @SerializedName(value = "has_announcement", alternate = "hasAnnouncement")
    private boolean hasAnnouncement;
    private boolean active;
    private boolean temporary;
    private long created;
    @SerializedName(value = "is_locked", alternate = "isLocked")
    private boolean isLocked;
    private boolean hasSecretKeys;
    private boolean isVisible;
    private String ext;
    // Sent with the room list by the server; not columns of the table.
    private String ownerNickName;
    private String ownerAvatar;
    @SerializedName(value = "is_dnd", alternate = "isDnd")
    public boolean isDnd;
    @SerializedName(value = "is_blocked", alternate = "isBlocked")
    public boolean isBlocked;

    public Group() {
    }

    public Group(String groupId, String groupName, String icon, String announcement, String ownerId, int totalUser, boolean hasAnnouncement, boolean active, boolean temporary, long created, boolean isLocked, boolean hasSecretKeys, boolean isVisible, String ext) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.icon = icon;
        this.announcement = announcement;
        this.ownerId = ownerId;
        this.totalUser = totalUser;
        this.hasAnnouncement = hasAnnouncement;
        this.active = active;
        this.temporary = temporary;
        this.created = created;
        this.isLocked = isLocked;
        this.hasSecretKeys = hasSecretKeys;
        this.isVisible = isVisible;
        this.ext = ext;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(int totalUser) {
        this.totalUser = totalUser;
    }

    public boolean isHasAnnouncement() {
        return hasAnnouncement;
    }

    public void setHasAnnouncement(boolean hasAnnouncement) {
        this.hasAnnouncement = hasAnnouncement;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean getHasSecretKeys() {
        return hasSecretKeys;
    }

    public void setHasSecretKeys(boolean hasSecretKeys) {
        this.hasSecretKeys = hasSecretKeys;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    protected Group(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        icon = in.readString();
        announcement = in.readString();
        ownerId = in.readString();
        totalUser = in.readInt();
        hasAnnouncement = in.readByte() != 0;
        active = in.readByte() != 0;
        temporary = in.readByte() != 0;
        created = in.readLong();
        isLocked = in.readByte() != 0;
        hasSecretKeys = in.readByte() != 0;
        isVisible = in.readByte() != 0;
        ext = in.readString();
        ownerNickName = in.readString();
        ownerAvatar = in.readString();
        isDnd = in.readByte() != 0;
        isBlocked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(icon);
        dest.writeString(announcement);
        dest.writeString(ownerId);
        dest.writeInt(totalUser);
        dest.writeByte((byte) (hasAnnouncement ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (temporary ? 1 : 0));
        dest.writeLong(created);
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (hasSecretKeys ? 1 : 0));
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeString(ext);
        dest.writeString(ownerNickName);
        dest.writeString(ownerAvatar);
        dest.writeByte((byte) (isDnd ? 1 : 0));
        dest.writeByte((byte) (isBlocked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }
}
