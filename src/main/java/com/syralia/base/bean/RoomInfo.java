/*
 * Holds a group room's details as parsed from JSON, with snake_case keys mapped onto public fields
 * by SerializedName, and prints every field through toString.
 */
package com.syralia.base.bean;

import com.google.gson.annotations.SerializedName;
import com.syralia.base.bean.response.ResponseGroupMember;

import java.util.Arrays;

public class RoomInfo {
    public String name;
    public String icon;
    @SerializedName("owner_id")
    public String ownerId;
    /**
     * Read from the JSON key create_by and kept separate from ownerId.
     */
    @SerializedName("create_by")
    public String creater;
    public long created;
    @SerializedName("is_dnd")
    public boolean isDnd;
    @SerializedName("is_locked")
    public boolean isLocked;
    @SerializedName("is_blocked")
    public boolean isBlocked;
    public ResponseGroupMember[] members;

    @Override
    public String toString() {
        // Arrays.toString prints each member through its own toString, and prints null when the
        // members array is absent.
        return "RoomInfo{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", creater='" + creater + '\'' +
                ", created=" + created +
                ", isDnd=" + isDnd +
                ", isLocked=" + isLocked +
                ", isBlocked=" + isBlocked +
                ", members=" + Arrays.toString(members) +
                '}';
    }
}
