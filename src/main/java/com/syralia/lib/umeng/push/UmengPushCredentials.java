/*
 * Groups the umeng platform label with the Xiaomi and Meizu app IDs and keys and with separate app
 * secrets for debug and release builds.
 */
package com.syralia.lib.umeng.push;

public class UmengPushCredentials {
    public static final String PLATFORM = "umeng";
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    public static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";
    public static final String APP_SECRET_DEBUG = "YOUR_APP_SECRET_DEBUG";
    public static final String APP_SECRET_RELEASE = "YOUR_APP_SECRET_RELEASE";


}
