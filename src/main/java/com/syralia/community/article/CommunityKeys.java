/*
 * Holds four public string key constants and extends AppConfigKeys, so callers can reach these
 * keys and the inherited ones through one class.
 */
package com.syralia.community.article;

import com.syralia.base.util.AppConfigKeys;

public class CommunityKeys extends AppConfigKeys {
    public static final String LOCATION_OFFSET_KEY =  "COMMUNITY_ITEM_LOCATION_OFFSET";

    public static final String LOCATION_POSITION_KEY =  "COMMUNITY_ITEM_LOCATION_POSITION";

    public static final String DATA_OFFSET_KEY = "COMMUNITY_DATA_OFFSET";

    public static final String HAS_READ_GUIDE_KEY = "HAS_READ_GUIDE";
}
