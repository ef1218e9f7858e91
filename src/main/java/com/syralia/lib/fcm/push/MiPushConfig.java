/*
 * Holds the channel identifier that FCMPushService passes to token listeners, plus app id, key and
 * secret constants that the three getters return unchanged.
 */
package com.syralia.lib.fcm.push;

public class MiPushConfig {

    public static final String CHANNEL_ID = "CHANNEL_FCM";

    public static final String MI_APP_ID = "YOUR_MI_APP_ID";

    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    public static final String MI_APP_SECRET = "YOUR_MI_APP_SECRET";

    public static String getMiAppId() {
        return MI_APP_ID;
    }

    public static String getMiAppKey() {
        return MI_APP_KEY;
    }

    public static String getMiAppSecret(){
        return MI_APP_SECRET;
    }
}
