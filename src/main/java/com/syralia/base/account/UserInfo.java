/*
 * Holds the current user's profile and session fields in one process-wide object that callers
 * reach through getInstance and then read or overwrite one field at a time. Nothing here loads or
 * saves these values, so each stays null, zero or false until some caller sets it.
 */
package com.syralia.base.account;

public class UserInfo {

    private static UserInfo instance;

    private String avatarUrl;

    private String userId;

    private String phone;

    private String token;

    private String nickname;

    private String account;

    private int age;

    /**
     * Starts false and changes only through setLoggedIn, whatever token or userId hold.
     */
    private boolean loggedIn = false;

    /**
     * Creates the object on the first call and returns that same object afterwards, so every
     * caller shares and changes one set of fields.
     */
    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private UserInfo() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }

    public String getAccount() {
        return account;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
