package com.syralia.base.listener;

import java.util.ArrayList;

/**
 * Clicks from one section of the composite search screen: a row of the contact, group or
 * conversation list, the "more" row of a section and the footer under the contacts.
 */
public interface SearchActionListener {

    void onContactClick(String id, String name, String avatar);

    void onContactsSelected(ArrayList<String> userIds);

    void onGroupClick(String id, String name, String icon);

    void onConversationClick(String id, boolean isGroup, long mid);

    void onSearchMore(String id, boolean isGroup, String searchKey);

    void onMoreClick(int loaderId, String key, int iconResId);

    void onFooterClick(String key);
}
