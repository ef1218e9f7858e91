package com.syralia.remote.util;

import com.syralia.base.storage.SecretModeHelper;
import com.syralia.database.DatabaseManager;
import com.syralia.lib_agency.method.AgencyRouter;

/**
 * Resyncs the unread count shown on the app badge with the stored conversations.
 */
public class SyncHelper {

    public static void refreshUnread() {
        int count = DatabaseManager.conversationDao().countUnread(SecretModeHelper.isSecretModeOn());
        AgencyRouter.setMessageCount(count);
    }
}
