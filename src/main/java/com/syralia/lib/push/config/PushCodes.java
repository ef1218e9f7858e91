package com.syralia.lib.push.config;

import com.syralia.lib.base.icon.EventBusHelper;

/**
 * Declares two int code constants, 999999 and 999998, on an EventBusHelper subclass.
 */
public class PushCodes extends EventBusHelper {

    public static final int CODE_PRIMARY = 999999;
    public static final int CODE_SECONDARY = 999998;
}
