/*
 * Classifies a user's bizType by range: below 100 is a regular user, 100 to 199 is official, and
 * 200 and above is system, with 999 marking the assistant. The class also holds the friend modes
 * and a check against three fixed official-account IDs.
 */
package com.syralia.database.constants;

import android.text.TextUtils;

/**
 * 好友类型, 对应用户的bizType
 */
public class FriendType {

    // 普通用户, biztype  < 100 就是普通用户
    public final static int ISUSER = 100;
    // 官方, 100 <= biztype < 200 ( 100 ~ 199 ) 表示官方用户
    public final static int ISOFFICIAL = 200;
    // 小助手
    public static final int ASSISTANT = 999;


    // 正常
    public final static int NORMAL = 1;
    // 私密好友
    public final static int SECRET = 2;

    /**
     * 需要记录的官方号 ID
     */

    public static final String NEED_TO_RECORD_OFFICIAL_ID_KH = "4000049";
    public static final String NEED_TO_RECORD_OFFICIAL_ID_EN = "4000050";
    public static final String NEED_TO_RECORD_OFFICIAL_ID_CN = "4000051";

    /**
     * Uses TextUtils.equals, so a null userId returns false instead of throwing.
     */
    public static boolean isNeedToRecordOfficial(String userId) {
        return TextUtils.equals(userId, NEED_TO_RECORD_OFFICIAL_ID_CN) || TextUtils.equals(userId, NEED_TO_RECORD_OFFICIAL_ID_EN)
                || TextUtils.equals(userId, NEED_TO_RECORD_OFFICIAL_ID_KH);
    }

    public static boolean isNonUser(int bizType) {
        return bizType >= ISUSER;
    }

    public static boolean isUser(int bizType) {
        return bizType < ISUSER;
    }

    /**
     * Example: 150 gives true, while 99 and 200 give false.
     */
    public static boolean isOfficial(int bizType) {
        return bizType >= ISUSER && bizType < ISOFFICIAL;
    }

    // 系统消息, biztype >= 200
    public static boolean isSystem(int bizType) {
        return bizType >= ISOFFICIAL;
    }

    /**
     * 999 also passes isSystem and isNonUser, so these checks do not exclude one another.
     */
    public static boolean isAssistant(int bizType) {
        return bizType == ASSISTANT;
    }
}
