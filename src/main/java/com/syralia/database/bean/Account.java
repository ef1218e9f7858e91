package com.syralia.database.bean;

/**
 * Signed-in account row (table ACCOUNT); ext holds the AccountExt JSON.
 */
public class Account {

    private String mobile;
    private String token;
    private int friendMode;
    private String userId;
    private String deviceId;
    private long groupVersion;
    private String contactVersion;
    private String ext;

    public Account() {
    }

    public Account(String mobile, String token, int friendMode, String userId, String deviceId, long groupVersion, String contactVersion, String ext) {
        this.mobile = mobile;
        this.token = token;
        this.friendMode = friendMode;
        this.userId = userId;
        this.deviceId = deviceId;
        this.groupVersion = groupVersion;
        this.contactVersion = contactVersion;
        this.ext = ext;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getFriendMode() {
        return friendMode;
    }

    public void setFriendMode(int friendMode) {
        this.friendMode = friendMode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getGroupVersion() {
        return groupVersion;
    }

    public void setGroupVersion(long groupVersion) {
        this.groupVersion = groupVersion;
    }

    public String getContactVersion() {
        return contactVersion;
    }

    public void setContactVersion(String contactVersion) {
        this.contactVersion = contactVersion;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

}
