package com.syralia.base.listener;

import java.util.ArrayList;

/**
 * What a search screen does with a picked result. Each click of a search section is handed to
 * the matching action: a contact or group opens (or returns) it, a conversation hit opens the chat
 * at that message, "search more" in a chat searches inside it, a section's "more" row shows that
 * section alone and the contact footer searches the key on the network.
 */
public interface OnSearchItemListener extends SearchActionListener {

    void openChatDetail(String targetId, boolean isRoom, long timestamp);

    void onUserPicked(String userId, String name, String avatar);

    void onRoomPicked(String roomId, String name, String avatar);

    void onUsersSelected(ArrayList<String> users);

    void shareSearch(String userId);

    void startChatSearch(String targetId, boolean isRoom, String content);

    void showSearchTab(int loaderId, String content, int iconId);

    @Override
    default void onContactClick(String id, String name, String avatar) {
        onUserPicked(id, name, avatar);
    }

    @Override
    default void onContactsSelected(ArrayList<String> userIds) {
        onUsersSelected(userIds);
    }

    @Override
    default void onGroupClick(String id, String name, String icon) {
        onRoomPicked(id, name, icon);
    }

    @Override
    default void onConversationClick(String id, boolean isGroup, long mid) {
        openChatDetail(id, isGroup, mid);
    }

    @Override
    default void onSearchMore(String id, boolean isGroup, String searchKey) {
        startChatSearch(id, isGroup, searchKey);
    }

    @Override
    default void onMoreClick(int loaderId, String key, int iconResId) {
        showSearchTab(loaderId, key, iconResId);
    }

    @Override
    default void onFooterClick(String key) {
        shareSearch(key);
    }
}
