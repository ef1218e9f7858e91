/*
 * Adds eight integer codes, 3001 to 3008, on top of ErrorCodes; FriendSettingPresenter posts
 * EVENT_CODE_7 on the event bus after changing block state.
 */
package com.syralia.contact.transform;

import com.syralia.base.storage.ErrorCodes;

public class FriendEventCodes extends ErrorCodes {

    public static final int EVENT_CODE_1 = 3001;

    public static final int EVENT_CODE_2 = 3002;

    public static final int EVENT_CODE_3 = 3003;

    public static final int EVENT_CODE_4 = 3004;

    public static final int EVENT_CODE_5 = 3005;

    public static final int EVENT_CODE_6 = 3006;

    /**
     * 3007 - 好友设置数据有变化
     */
    public static final int EVENT_CODE_7 = 3007;

    public static final int EVENT_CODE_8 = 3008;
}
