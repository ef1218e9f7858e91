/*
 * Holds the preference key names for the message, call and secret-message ringtone choices; they
 * match the literals RingtoneConfigManager passes to PrefsUtils.
 */
package com.syralia.lib.ringtone.config;

import com.syralia.lib.base.util.PrefsUtils;

public class RingtoneConfigKeys extends PrefsUtils {
    public static final String MESSAGE_RINGTONE_KEY = "CONFIG_MESSAGE_RINGTONE";
    public static final String CALL_RINGTONE_KEY = "CONFIG_CALL_RINGTONE";
    public static final String SECRET_MESSAGE_RINGTONE_KEY = "CONFIG_SECRET_MESSAGE_RINGTONE";
    public RingtoneConfigKeys() {
    }
}
