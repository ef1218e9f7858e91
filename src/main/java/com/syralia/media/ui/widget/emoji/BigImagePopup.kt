/*
 * A fixed-size popup that shows one emoji enlarged, loading its image through the global media
 * listener.
 */
package com.syralia.media.ui.widget.emoji

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import com.syralia.ext.toPx
import com.syralia.media.core.MediaConfig
import com.syralia.media.ui.R
import com.syralia.media.ui.view.popupwindow.BasePopupWindow

/**
 * 表情点击空间放大的图片View
 */
class BigImagePopup(private val context: Context) : BasePopupWindow(context) {

    /**
     * Reads contentView lazily, so it works only after init has set contentView.
     */
    protected val imageView: ImageView by lazy { contentView.findViewById(R.id.emoji_big_image) }

    val popupHeight = 160.toPx()
    val popupWidth = 170.toPx()

    init {
        height = popupHeight
        width = popupWidth
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.media_ui_emoji_pop_big_image, null, false)
    }

    /**
     * Loads the first non-null of resource id, path and url; returns null when no global listener
     * is set.
     */
    fun bindEmoji(data: EmojiData?): Unit? =
        MediaConfig.instance.globalListener?.run {
            loadInto(imageView, data?.iconResId ?: data?.iconPath ?: data?.iconUrl)
        }
}
