/*
 * Group details: name, icon, creator and owner ids, do-not-disturb, blocked and locked flags,
 * creation time, announcement flag, secret keys, a room nickname and the member list.
 */
package com.syralia.base.bean.response;

import com.google.gson.annotations.SerializedName;

public class ResponseGroupInfo {


    public String name;
    public String icon;
    /**
     * The JSON key create_by maps to the field spelled creater.
     */
    @SerializedName("create_by")
    public String creater;
    @SerializedName("owner_id")
    public String ownerId;
    @SerializedName("is_dnd")
    public boolean isDnd;        // 是否开启免打扰
    @SerializedName("is_blocked")
    public boolean isBlocked;    // 是否拉黑群聊
    @SerializedName("is_locked")
    public boolean isLocked;     // 是否锁定群组
    public long created;
    @SerializedName("has_announcement")
    public boolean hasAnnouncement;
    @SerializedName("secret_keys")
    public String[] secretKeys;     // 密码列表
    @SerializedName("room_nick_name")
    public String roomNickname;

    public ResponseGroupMember[] members;
}
