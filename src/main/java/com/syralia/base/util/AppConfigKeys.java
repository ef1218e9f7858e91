/*
 * Holds only string key constants, with no methods or state of its own; extending PrefsUtils also
 * lets callers reach that class's static helpers through this name.
 */
package com.syralia.base.util;

import com.syralia.lib.base.util.PrefsUtils;

public class AppConfigKeys extends PrefsUtils {
    /**
     * Upper-case values repeat the constant name without the KEY_ prefix; changing a value here
     * means anything written under the old string is no longer found under the new one.
     */
    public static final String KEY_DUMMY_APP_VERSION = "DUMMY_APP_VERSION";
    public static final String KEY_APP_STATUS = "APP_STATUS";
    public static final String KEY_CONFIG_IS_SIMPLIFIED = "CONFIG_IS_SIMPLIFIED";
    public static final String KEY_CONFIG_WEBSOCKET_SERVER = "CONFIG_WEBSOCKET_SERVER";
    public static final String KEY_CONFIG_NOTIFICATION_DISABLE_TIPS = "CONFIG_NOTIFICATION_DISABLE_TIPS";
    public static final String KEY_CONFIG_DATABASE_ID = "CONFIG_DATABASE_ID";
    public static final String KEY_UNREAD_MOMENT_NOTICE = "UNREAD_MOMENT_NOTICE";
    public static final String KEY_NEW_MOMENT_VERSION = "NEW_MOMENT_VERSION";
    public static final String KEY_UNREAD_DOZE_NOTICE = "UNREAD_DOZE_NOTICE";
    public static final String KEY_UNREAD_PERMISSION_NOTICE = "UNREAD_PERMISSION_NOTICE";
    public static final String KEY_COUNTRY_CODE = "COUNTRY_CODE";
    public static final String KEY_API_HOST = "API_HOST";
    /**
     * These five values are lower-case, unlike the rest, and Java strings compare
     * case-sensitively, so "BALANCE" and "balance" would name different entries.
     */
    public static final String KEY_ENTRY_WALLET = "entry_wallet";
    public static final String KEY_ENTRY_INVITE = "entry_invite";
    public static final String KEY_FANS_COUNT = "fans_count";
    public static final String KEY_INVITATION_AWARD = "invitation_award";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_CUMULATIVE_NUMBER_OF_FOLLOWS = "CUMULATIVE_NUMBER_OF_FOLLOWS";
    public static final String KEY_CUMULATIVE_NUMBER_OF_COMMENTS = "CUMULATIVE_NUMBER_OF_COMMENTS";

    public static final String KEY_CLOSE_DIALOG_TIMES_FOR_FOLLOW = "CLOSE_DIALOG_TIMES_FOR_FOLLOW";
    public static final String KEY_CLOSE_DIALOG_TIMES_FOR_COMMENT = "CLOSE_DIALOG_TIMES_FOR_COMMENT";

    public static final String KEY_HAS_SYRALIA_SKIN = "HAS_SYRALIA_SKIN";

    public static final String KEY_LINE_TO_SWITCH = "LINE_TO_SWITCH";

}
