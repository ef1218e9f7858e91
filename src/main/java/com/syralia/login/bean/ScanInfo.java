package com.syralia.login.bean;

/**
 * 扫码方的名称与头像
 */
public class ScanInfo {

    private String name;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
