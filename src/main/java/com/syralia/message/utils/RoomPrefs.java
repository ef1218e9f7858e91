/*
 * Keeps room state in preferences as strings and ints. It holds a recent-room list under one fixed
 * key without the user suffix, per-user GIF send counts packed as "roomId:count," pairs, and
 * per-user flags marking rooms as looked at or save-noticed. The list and the counts are rewritten
 * whole by read-modify-write methods that are static synchronized, so overlapping calls in one
 * process don't interleave. Readers rebuild fresh collections from the stored text on each call.
 */
package com.syralia.message.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.lib.base.util.PrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Per-user room preferences. The user-specific keys end in the id of the user signed in at each
 * call.
 */
public class RoomPrefs extends PrefsUtils {

    private static final String KEY_RECENT_ROOMS = "recently_unicode";

    private static final String ROOM_LOOKED_KEY = "room_looked_";

    private static final String ROOM_SAVE_NOTICE_KEY = "room_save_notice_";

    private static final String ROOM_ID_PREFIX = "roomId_";

    private static final String SEND_GIF_KEY = "send_gif_";

    /**
     * Appends the current user id at call time, so the same call reads a different user's data
     * after a switch.
     */
    private static String forNowUser(String key) {
        return key + AppPreferences.getInstance().getNowUserId();
    }

    /**
     * Parses the stored comma list; String.split drops the trailing empty entry left by the
     * writer's final comma, and missing or empty text gives an empty list. The result is a fresh
     * ArrayList the caller may change.
     */
    private static List<String> readRecentRoomIds(Context context) {
        String idstr = getDefaultString(context, KEY_RECENT_ROOMS);
        if (TextUtils.isEmpty(idstr)) return new ArrayList<>();
        String[] array = idstr.split(",");
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * Returns at most the first 8 ids, newest first; longer lists give a subList view of the fresh
     * copy.
     */
    public static List<String> getRecentRooms(Context context) {
        List<String> recentRooms = readRecentRoomIds(context);

        if (recentRooms.size() > 8)
            return recentRooms.subList(0, 8);
        else
            return recentRooms;
    }


    /**
     * Parses "id:count," pairs, e.g. "12:3,40:1," gives {12=3, 40=1}. Pieces without a colon are
     * skipped, and non-numeric parts throw NumberFormatException.
     */
    public static HashMap<Long, Integer> getGifSendCounts(Context context) {
        HashMap<Long, Integer> result = new HashMap<>();
        String idstr = getDefaultString(context, forNowUser(SEND_GIF_KEY));
        if (TextUtils.isEmpty(idstr)) return result;
        String[] array = idstr.split(",");
        for (int i=0;i<array.length;++i) {
            if (TextUtils.isEmpty(array[i])) continue;
            if (!array[i].contains(":")) continue;
            String[] roomIdWithCount = array[i].split(":");
            result.put(Long.parseLong(roomIdWithCount[0]), Integer.parseInt(roomIdWithCount[1]));
        }
        return result;
    }

    public static void clearGifCounts(Context context) {
        putDefaultString(context, forNowUser(SEND_GIF_KEY) , "");
    }

    /**
     * Increments the room's count, starting from 0, and writes the whole map back. Entry order
     * follows HashMap iteration, which the parser doesn't rely on.
     */
    public static synchronized void recordGifSent(Context context, long roomId) {
        HashMap<Long, Integer> counts = getGifSendCounts(context);
        Integer count = counts.get(roomId);
        if (count == null) {
            count = 0;
        }
        counts.put(roomId, count+1);
        StringBuilder sBuilder = new StringBuilder();
        Set<Long> roomIds = counts.keySet();
        for (Long id: roomIds) {
            sBuilder.append(id);
            sBuilder.append(":");
            sBuilder.append(counts.get(id));
            sBuilder.append(",");
        }
        putDefaultString(context, forNowUser(SEND_GIF_KEY), sBuilder.toString());
    }

    /**
     * Flags are ints stored under the key roomId_<id> within the user-specific group; 1 means set,
     * and a missing key reads as 0.
     */
    public static boolean isRoomLooked(String roomId) {
        int isLook = getInt2(BaseApplication.getAppContext(), forNowUser(ROOM_LOOKED_KEY), ROOM_ID_PREFIX + roomId, 0);
        return isLook == 1;
    }

    public static void clearAllRoomLooked(){
        clear(BaseApplication.getAppContext(), forNowUser(ROOM_LOOKED_KEY));
    }

    public static void markRoomLooked(String roomId) {
        putInt(BaseApplication.getAppContext(), forNowUser(ROOM_LOOKED_KEY), ROOM_ID_PREFIX + roomId, 1);
    }

    /**
     * Removes only this room's flag, unlike clearAllRoomLooked, which clears the whole group for
     * the current user.
     */
    public static void unmarkRoomLooked(String roomId) {
        remove(BaseApplication.getAppContext(), forNowUser(ROOM_LOOKED_KEY), ROOM_ID_PREFIX + roomId);
    }


    public static void markRoomSaveNotice(String roomId) {
        putInt(BaseApplication.getAppContext(), forNowUser(ROOM_SAVE_NOTICE_KEY) , ROOM_ID_PREFIX + roomId, 1);
    }

    public static boolean isRoomSaveNotice(String roomId) {
        int isLook = getInt2(BaseApplication.getAppContext(), forNowUser(ROOM_SAVE_NOTICE_KEY), ROOM_ID_PREFIX + roomId, 0);
        return isLook == 1;
    }

    /**
     * Moves roomId to the front, dropping its earlier place so it appears once, and keeps the
     * newest 32: stored "a,b,c," plus b becomes "b,a,c,".
     */
    public synchronized static void addRecentRoom(Context context, String roomId){
        List<String> array1 = readRecentRoomIds(context);
        List<String> array = array1;
        array.remove(roomId);
        array.add(0, roomId);
        List<String> roomIds;

        if (array.size() > 32) {
            roomIds = array.subList(0, 32);
        } else {
            roomIds = array;
        }

        StringBuilder sBuilder = new StringBuilder();
        for (String recentEntity: roomIds) {
            sBuilder.append(recentEntity);
            sBuilder.append(",");
        }

        putDefaultString(context, KEY_RECENT_ROOMS, sBuilder.toString());
    }

}
