/*
 * Holds the vivo platform label with its app ID, key and secret constants.
 */
package com.syralia.lib.vivo.push;

public class VivoPushCredentials {

    public static final String PLATFORM = "vivo";
    public static final String APP_ID = "YOUR_VIVO_APP_ID";
    public static final String APP_KEY = "YOUR_VIVO_APP_KEY";
    public static final String APP_SECRET = "YOUR_VIVO_APP_SECRET";

}
