/*
 * Intent extra keys for call screens: call id and direction, token, version, platform, duration,
 * resume state and offer time.
 */
package com.syralia.comp.base.constant;

public class CallIntentKeys {

    public static final String CALL_ID = "CALL_ID";
    public static final String IS_COMING = "IS_COMING";
    public static final String MSG_TYPE = "MSG_TYPE";
    public static final String TOKEN = "TOKEN";
    public static final String VERSION = "VERSION";
    public static final String PLATFORM = "PLATFORM";
    /**
     * The key string is DURATION, not CALL_DURATION, so readers must go through this constant
     * rather than its name.
     */
    public static final String CALL_DURATION = "DURATION";
    public static final String RESUME_ACTIVITY = "RESUME_ACTIVITY";
    public static final String RESUME_LOCAL_RENDER = "RESUME_LOCAL_RENDER";
    public static final String RESUME_REMOTE_RENDER = "RESUME_REMOTE_RENDER";
    public static final String RESUME_ISINCOMING = "RESUME_ISINCOMING";
    public static final String OFFER_TIMEMS = "OFFER_TIMEMS";

}
