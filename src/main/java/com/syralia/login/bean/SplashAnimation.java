package com.syralia.login.bean;

/**
 * 闪屏动画：压缩包地址及其校验值
 */
public class SplashAnimation {

    private String url;
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
