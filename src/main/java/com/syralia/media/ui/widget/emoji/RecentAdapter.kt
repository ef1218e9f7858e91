/*
 * Binds each EmojiData's content text into the item's emoji_tv_content TextView, and leaves the
 * row unbound when the item is null.
 */
package com.syralia.media.ui.widget.emoji

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.media.ui.R

class RecentAdapter : BaseQuickAdapter<EmojiData, BaseViewHolder>(R.layout.media_ui_emoji_item_recent) {
    override fun convert(viewHolder: BaseViewHolder, data: EmojiData?) {
        if (data != null) {
            viewHolder.getView<TextView>(R.id.emoji_tv_content).text = data.content
        }
    }
}
