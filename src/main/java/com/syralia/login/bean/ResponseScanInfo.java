package com.syralia.login.bean;

/**
 * 扫码登录信息：type 3 为电脑端，info 为嵌套的 JSON（name、avatar）
 */
public class ResponseScanInfo {

    private int type;
    private String info;

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }
}
