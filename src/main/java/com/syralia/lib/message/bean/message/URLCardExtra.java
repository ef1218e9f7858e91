package com.syralia.lib.message.bean.message;

/**
 * Extra of a shared user card link.
 */
public class URLCardExtra {

    private String userId;
    private String userNickname;
    private String userAvatar;

    public URLCardExtra() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

}
