/*
 * Holds this module's preference keys. It adds two string keys to the set inherited from
 * AppConfigKeys.
 */
package com.syralia.mine.constant;

import com.syralia.base.util.AppConfigKeys;

public class MineConstants extends AppConfigKeys {

    public static final String QRCODE_DATA_KEY = "MY_QRCODE_DATA";

    public static final String PERSONALIZED_SETTING_VERSION_KEY = "PERSONALIZED_SETTING_VERSION";
}
