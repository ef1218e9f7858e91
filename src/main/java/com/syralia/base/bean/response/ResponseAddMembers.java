/*
 * Reply after adding members to a room: the room id, plus which user ids succeeded and which were
 * banned.
 */
package com.syralia.base.bean.response;

import com.google.gson.annotations.SerializedName;

public class ResponseAddMembers {

    @SerializedName("room_id")
    public String roomId;
    @SerializedName("success_users")
    public String[] successUsers;
    @SerializedName("banned_users")
    public String[] bannedUsers;

}
