/*
 * Callbacks from the emoji panel: tab changes, emoji picks, clearing recents, clicks carrying a
 * type and group id, and delete.
 */
package com.syralia.message.components.emoji;

public interface EmojiGridListener {

    void onTabSelected(int position);

    void onEmojiSelected(String emoji);

    void onRecentCleared();

    void onEmojiClicked(String item, int type, long groupId);

    void onDelete();

}
