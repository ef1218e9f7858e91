/*
 * Reports whether a group is blocked. It loads the group's record from the local database and
 * parses the record's ext JSON into GroupExt. A missing record counts as not blocked, and so does
 * an ext that parses to null.
 */
package com.syralia.base.util;

import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Group;
import com.syralia.database.beanextra.GroupExt;
import com.syralia.lib.base.util.JsonUtils;

/**
 * 判断群聊是否被屏蔽
 */
public class GroupBlockUtil {

    public static final boolean isGroupBlocked(String groupId) {
        Group group = DatabaseManager.getRecordDao().findGroup(groupId);
        if (group == null)
        {
            return false;
        }
        GroupExt groupExt = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        if (groupExt == null) {
            return false;
        }
        return groupExt.blocked;
    }



}
