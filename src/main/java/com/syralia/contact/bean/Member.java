/*
 * Gson target for one group member, pairing the user_id key with an icon string; HobbyGroupDetail
 * holds a list of these.
 */
package com.syralia.contact.bean;

import com.google.gson.annotations.SerializedName;

public class Member {

    private String icon;
    @SerializedName("user_id")
    private long userId;

    public String getIcon() {
        return icon;
    }

    public long getUserId() {
        return userId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
