/*
 * Holds one contact record as plain data for Gson: a user id read from the JSON key "id", a type
 * code, a deprecated friend_mode value, a creation time, a deprecated blocked flag, a
 * momentLimited value and an ext string. It has getters and setters but no behaviour of its own.
 */
package com.syralia.database.bean;

import com.google.gson.annotations.SerializedName;

public class Contact {
    /**
     * Gson maps the JSON key "id" onto userId, so a JSON field named "userId" is not read into it
     * under Gson's default field naming.
     */
    @SerializedName("id")
    private String userId;
    private int type;
    @Deprecated
    @SerializedName("friend_mode")
    private int friendMode;
    private long created;
    @Deprecated
    private boolean blocked;
    private int momentLimited;
    private String ext;

    public Contact(String userId, int type, int friendMode, long created, boolean blocked, int momentLimited, String ext) {
        this.userId = userId;
        this.type = type;
        this.friendMode = friendMode;
        this.created = created;
        this.blocked = blocked;
        this.momentLimited = momentLimited;
        this.ext = ext;
    }

    public Contact() {
    }

    public boolean getBlocked() {
        return this.blocked;
    }

    public long getCreated() {
        return this.created;
    }

    public String getExt() {
        return this.ext;
    }

    public int getFriendMode() {
        return this.friendMode;
    }

    public int getMomentLimited() {
        return this.momentLimited;
    }

    public int getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFriendMode(int friendMode) {
        this.friendMode = friendMode;
    }

    public void setMomentLimited(int momentLimited) {
        this.momentLimited = momentLimited;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
