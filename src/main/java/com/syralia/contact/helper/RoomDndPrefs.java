/*
 * Stores two kinds of per-device room state through PrefsUtils. Do-not-disturb ids live in the
 * default preferences as one '|'-terminated string, under one key for groups and another for
 * users. A per-room "looked" flag is kept under a store name built from the current user id, with
 * each entry keyed by "roomId_" plus the room id. markRoomLooked sets the flag to 1, isRoomLooked
 * checks for 1, and removeRoomLooked and clearAllRoomLooked delete one entry or all entries for
 * the current user.
 */
package com.syralia.contact.helper;

import android.content.Context;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.lib.base.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomDndPrefs extends PrefsUtils {
    private static final String DND_USER_KEY = "conversation_dnd_user";
    private static final String DND_GROUP_KEY = "conversation_dnd_group";
    /**
     * The user id is read on each access, so the key follows the account currently signed in.
     */
    private static final String ROOM_LOOKED_KEY = "room_looked_";
    private static final String ROOM_ID_PREFIX = "roomId_";

    /**
     * For example, a current user id of 42 gives "room_looked_42".
     */
    private static String roomLookedKey() {
        return ROOM_LOOKED_KEY + AppPreferences.getInstance().getNowUserId();
    }

    //添加免打扰
    public static void addDndItems(Context context, boolean isGroup, List<String> idList) {
        // A null or empty list returns without reading or writing storage.
        if (idList == null || idList.isEmpty()) return;

        List<String> dndList = getDndList(context, isGroup);
        StringBuilder strBuilder = new StringBuilder();

        // New ids are prepended and the stored string is appended after them. For example, stored
        // "a|" with input [b, a] becomes "b|a|". An id repeated within idList itself is appended
        // each time, because only the stored list is checked.
        for (String id : idList) {
            //跳过列表中已存在的
            if (dndList.isEmpty() || !dndList.contains(id)) {
                strBuilder.append(id);
                strBuilder.append("|");//分隔符
            }
        }
        //原有的列表
        strBuilder.append(PrefsUtils.getDefaultString(context, isGroup ? DND_GROUP_KEY : DND_USER_KEY));

        PrefsUtils.putDefaultString(context, isGroup ? DND_GROUP_KEY : DND_USER_KEY, strBuilder.toString());
    }


    public static List<String> getDndList(Context context, boolean isGroup) {
        List<String> result = new ArrayList<>();

        String ids;
        if (isGroup) {
            ids = PrefsUtils.getDefaultString(context, DND_GROUP_KEY);
        } else {
            ids = PrefsUtils.getDefaultString(context, DND_USER_KEY);
        }

        if (!TextUtils.isEmpty(ids)) {
            // String.split takes a regex, so the pipe is escaped. Empty pieces are filtered out
            // below.
            String[] idList = ids.split("\\|");
            for (String id : idList) {
                if (!TextUtils.isEmpty(id)) {
                    result.add(id);
                }
            }
        }
        return result;
    }

    public static boolean isRoomLooked(String roomId) {
        String lookedIds = ROOM_ID_PREFIX + roomId;
        // A missing entry reads as the default 0, so a room counts as looked only after
        // markRoomLooked stored 1.
        return PrefsUtils.getInt2(BaseApplication.getAppContext(), roomLookedKey(), lookedIds, 0) == 1;
    }

    public static void markRoomLooked(String roomId) {
        String lookedIds = ROOM_ID_PREFIX + roomId;
        PrefsUtils.putInt(BaseApplication.getAppContext(), roomLookedKey(), lookedIds, 1);
    }

    public static void removeRoomLooked(String roomId) {
        String lookedIds = ROOM_ID_PREFIX + roomId;
        PrefsUtils.remove(BaseApplication.getAppContext(), roomLookedKey(), lookedIds);
    }

    public static void clearAllRoomLooked() {
        // Only the entries under the current user's store name are cleared; flags for other
        // accounts stay.
        PrefsUtils.clear(BaseApplication.getAppContext(), roomLookedKey());
    }
}
