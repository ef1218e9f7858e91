/*
 * Bottom sheet that shows an `EmojiView` on its own. The setters only store values in fields.
 * `onCreatedActivity` copies them into the view once it exists, so setters called later do not
 * reach the view. Only `updateData` changes a shown view, by refilling the stored list and jumping
 * to a position. An emoji tap closes the sheet before forwarding the emoji to the caller.
 */
package com.syralia.media.ui.view.dialog

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import com.syralia.media.ui.R
import com.syralia.media.ui.widget.emoji.EmojiData
import com.syralia.media.ui.widget.emoji.EmojiView

/**
 * Describe: 主要用于单独显示emoji的dialog
 *
 */
open class EmojiDialogFrag(fragActivity: FragmentActivity) : BottomDialogFragment(fragActivity) {

    private var emojis: MutableList<EmojiData>? = null
    private var currentItem = 0
    /**
     * Resolved on first access, which must come after the layout from `getLayoutResId` is
     * inflated.
     */
    private val emojiViewLazy = lazy { findView(R.id.media_ui_emoji) as EmojiView }
    private var onEmojiClick: ((emoji: EmojiData?) -> Unit)? = null
    private var onDeleteClick: ((emoji: EmojiData?) -> Unit)? = null
    private var onAddEmojiClick: (() -> Unit)? = null
    private var showDelete = true
    @DrawableRes private var errorPlaceholder: Int? = null
    @DrawableRes private var loadingPlaceholder: Int? = null


    /**
     * Subclasses overriding this must call super, since all stored configuration reaches the view
     * here.
     */
    @CallSuper
    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        emojiView.errorPlaceholder = errorPlaceholder
        emojiView.loadingPlaceholder = loadingPlaceholder
        // The sheet is dismissed first, then the tap is forwarded. Delete and add taps are passed
        // straight to the view without dismissing.
        emojiView.onClickEmoji = {
            dismiss()
                onEmojiClick?.invoke(it)
        }
        emojiView.onClickDelete = onDeleteClick
        emojiView.onClickAddEmoji = onAddEmojiClick
        // With no list set, `setData` is skipped and the view keeps whatever data it had.
        emojis?.apply { emojiView.setData(getHostActivity(), this) }
        emojiView.showDelete = showDelete
        emojiView.setCurrentItem(currentItem)

    }

    override fun getLayoutResId() = R.layout.media_ui_emoji_frag_emoji

    protected val emojiView: EmojiView by emojiViewLazy

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setOnEmojiClick(onEmojiClick: ((emoji: EmojiData?) -> Unit)?) {
        this.onEmojiClick = onEmojiClick
    }

    fun setOnDeleteClick(onDeleteClick: ((emoji: EmojiData?) -> Unit)?) {
        this.onDeleteClick = onDeleteClick
    }

    /**设置点击添加按钮回调*/
    fun setOnAddEmojiClick(onAddEmojiClick: (() -> Unit)?) {
        this.onAddEmojiClick = onAddEmojiClick
    }

    fun setShowDelete(showDelete: Boolean) {
        this.showDelete = showDelete
    }

    /**
     * The list is kept by reference, so a later `updateData` clears and refills this same list
     * object.
     */
    fun setEmojis(emojis: MutableList<EmojiData>?) {
        this.emojis = emojis
    }

    fun setLoadingPlaceholder(@DrawableRes res: Int?){
        loadingPlaceholder = res
    }

    fun setErrorPlaceholder(@DrawableRes res: Int?){
        errorPlaceholder = res
    }

    fun setCurrentItem(currentItem: Int) {
        this.currentItem = currentItem
    }

    fun getCurrentItem() = currentItem

    fun getShowDelete() = showDelete

    fun getEmojis() = emojis

    fun getOnAddEmojiClick() = onAddEmojiClick

    fun getOnDeleteClick() = onDeleteClick
    
    fun getOnEmojiClick() = onEmojiClick

    fun getErrorPlaceholder() = errorPlaceholder

    fun getLoadingPlaceholder() = loadingPlaceholder

    /**替换数据并跳转到指定位置*/
    fun updateData(data: List<EmojiData>, position: Int) {
        emojis?.clear()
        emojis?.addAll(data)
        emojis?.apply {
            emojiView.setData(getHostActivity(), this)
        }
        emojiView.setCurrentItem(position)
    }
}
