package com.syralia.base.util;

import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.GroupExt;
import com.syralia.lib.base.util.JsonUtils;

public class BlockDndUtil {

    /**
     * 用户是否已屏蔽
     *
     * @param userId 用户 id
     * @return true 已经屏蔽 false 未屏蔽
     */
    public static final boolean isBlocked(String userId) {
        // An unknown user counts as not blocked.
        User user = DatabaseManager.getUserRepository().findUser(userId);
        return null == user ? false : user.getBlocked();
    }

    /**
     * 用户是否已免打扰
     *
     * @param userId 用户 id
     * @return true 已经免打扰 false 未免打扰
     */
    public static final boolean isDnd(String userId) {
        User user = DatabaseManager.getUserRepository().findUser(userId);
        return null == user ? false : user.getDnd();
    }

    /**
     * 群聊是否免打扰
     *
     * @param groupId 群 id
     * @return true 已经免打扰 false 未免打扰
     */
    public static final boolean isGroupDnd(String groupId) {
        // A missing group or unparsable ext JSON counts as not muted.
        Group group = DatabaseManager.getRecordDao().findGroup(groupId);
        if (null == group) {
            return false;
        }

        GroupExt ext = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        if (null == ext) {
            return false;
        }

        return ext.dnd;
    }

}
