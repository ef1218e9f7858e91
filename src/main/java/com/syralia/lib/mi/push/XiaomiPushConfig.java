/*
 * Exposes the Xiaomi vendor tag and app id, key and secret as string constants, with static
 * getters for each credential; getAppSecret returns the compile-time constant declared below it.
 */
package com.syralia.lib.mi.push;

public class XiaomiPushConfig {
    public static final String vendor = "xiaomi";
    public static final String appId = "YOUR_XIAOMI_APP_ID";
    public static final String appKey = "YOUR_XIAOMI_APP_KEY";

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static final String appSecret = "YOUR_XIAOMI_APP_SECRET";

}
