/*
 * Holds the string keys the moment module uses for stored values, adding to the keys it inherits
 * from AppConfigKeys.
 */
package com.syralia.moment.utils;

import com.syralia.base.util.AppConfigKeys;

/**
 *
 * 动态模块的KEY
 *
 */
public class MomentPrefKeys extends AppConfigKeys {

    /**
     * 保存未转发成功的评论
     */
    public static final String OFFLINE_COMMENT_KEY = "OFFLINE_MOMENT_COMMENT";
    public static final String OFFLINE_LIKE_KEY = "OFFLINE_MOMENT_LIKE";

    public static final String ITEM_LOCATION_POSITION_KEY = "ITEM_LOCATION_POSITION";
    public static final String ITEM_LOCATION_OFFSET_KEY = "ITEM_LOCATION_OFFSET";
    public static final String MACHINE_DATA_OFFSET_KEY = "MOMENT_MACHINE_DATA_OFFSET";

}
