/*
 * One group member: user id, avatar, nickname stored in name and group nickname stored in card,
 * mapped from snake_case keys.
 */
package com.syralia.base.bean.response;

import com.google.gson.annotations.SerializedName;

public class ResponseGroupMember {

    @SerializedName("user_id")
    public String userId;
    public String avatar;
    @SerializedName("nick_name")
    public String name;                // 用户昵称
    @SerializedName("room_nick_name")
    public String card;                // 群昵称

}
