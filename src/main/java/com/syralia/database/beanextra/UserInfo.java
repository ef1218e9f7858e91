/*
 * Holds a user's profile fields parsed from JSON. Several use snake_case keys such as nick_name
 * and user_id, and username maps to userName. The class declares no getters, setters or
 * constructors.
 */
package com.syralia.database.beanextra;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfo {

    private String area;

    private String avatar;

    private String signature;

    @SerializedName("friend_mode")
    private int friendMode;

    @SerializedName("is_friend")
    private boolean isFriend;

    @SerializedName("user_id")
    private String userId;

    private int gender;
    private String picture;

    private int type;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("username")
    private String userName;

    private List<UserTag> tag;

    private List<Menu> menus;

    private String introduction;
}
