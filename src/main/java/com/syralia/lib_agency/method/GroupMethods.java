package com.syralia.lib_agency.method;

import com.syralia.base.BaseApplication;
import com.syralia.database.DatabaseManager;

/**
 * Group hooks shared by the modules: after a sync stores a group's info, the screens that list
 * groups reload it.
 */
public class GroupMethods {

    public static void onGroupUpdated(String groupId) {
        DatabaseManager.getRecordDao().notifyGroupListChanged(BaseApplication.getAppContext());
    }
}
