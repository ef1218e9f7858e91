/*
 * Holds one emoji entry or a whole group of entries, since data can carry child entries such as
 * the list a tab shows. Negative sentinel ids mark tabs and the special add, delete and confirm
 * entries, and factory methods build the add and delete entries.
 */
package com.syralia.media.ui.widget.emoji

import androidx.annotation.DrawableRes

class EmojiData(
    var id: Long = 0,
    var type: Int = EMOJI_DATA_TYPE_DEFAULT,
    var name: String? = "",
    var content: String? = "",
    var iconUrl: String? = null,
    var iconPath: String?= null,
    @DrawableRes
    var iconResId: Int ?= null,
    @DrawableRes
    var confirmResId: Int? = null,
    var selected: Boolean = false,
    var canDelete: Boolean = true,
    var data: List<EmojiData>? = null
) {
    companion object {
        const val EMOJI_DATA_TYPE_DEFAULT = 0

        const val EMOJI_DATA_TYPE_SYSTEM = 1

        /**
         * 此id的表情需要单独处理
         * 用于过滤长按大表情事件
         * 用于距离栏按钮点击事件
         */
        const val EMOJI_FLAG_ADD: Long = -5

        /**
         * The sentinel ids are negative and differ from each other and from the default id of 0.
         */
        const val EMOJI_FLAG_CONFIRM: Long = -6

        const val EMOJI_FLAG_DELETE: Long = -4

        /**
         * Tab: 大表情 / Emoji
         */
        const val EMOJI_TYPE_BIG_EMOJI: Long = -1

        /**
         * Tab: 收藏表情
         */
        const val EMOJI_TYPE_COLLECT: Long = -2

        /**
         * Tab: 系统表情
         */
        const val EMOJI_TYPE_SYSTEM: Long = -3

        fun createAddItem(@DrawableRes res: Int) : EmojiData {
            // Only the icon resource is set, and the type is EMOJI_DATA_TYPE_SYSTEM.
            return EmojiData(id = EMOJI_FLAG_ADD, type = EMOJI_DATA_TYPE_SYSTEM, iconResId = res)
        }

        fun createDeleteItem(unselected: Int, selected: Int) : EmojiData {
            // The unselected icon goes in iconResId and the selected icon goes in confirmResId.
            return EmojiData(id = EMOJI_FLAG_DELETE, type = EMOJI_DATA_TYPE_SYSTEM, iconResId = unselected, confirmResId = selected)
        }

        fun getIconSource(data: EmojiData?) : Any {
            // Uses the first non-null source in this order: resource id, then local path, then
            // URL, so an entry with no resource id and a path of "a.png" gives "a.png". It returns
            // an empty String when all three are null or data is null.
            return data?.iconResId ?: data?.iconPath ?: data?.iconUrl ?: ""
        }
    }
}
