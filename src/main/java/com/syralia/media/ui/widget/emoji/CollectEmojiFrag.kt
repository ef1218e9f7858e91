/*
 * Shows one tab of emoji entries as a four-column grid and sends taps back through callback
 * properties. create() copies an EmojiData's child list, the callbacks and the tint resources into
 * a new instance, and initRecyclerView later reads them once to set up the adapter. A tap on a
 * sentinel add or delete entry takes a special path, while a tap on a regular entry selects or
 * deselects it. A long press on a regular entry opens a large preview popup above the cell, and
 * lifting the finger closes it.
 */
package com.syralia.media.ui.widget.emoji

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.GridLayoutManager
import com.syralia.ext.toPx
import com.syralia.media.core.widget.RecyclerViewEx
import com.syralia.media.ui.R
import com.syralia.media.ui.view.frag.BaseFrag

class CollectEmojiFrag : BaseFrag() {

    /**
     * Built on first use from hostActivity, then shared by the long-press handler and the touch-up
     * handler.
     */
    private val bigImagePopup: BigImagePopup by lazy { BigImagePopup(hostActivity) }

    protected val recyclerView by lazy { findView(R.id.emoji_recycler_view) as RecyclerViewEx }
    /**
     * Built with the same column count as the grid, so it exists before the view does and only
     * gets its data and tints in initRecyclerView.
     */
    protected var adapter : CollectAdapter = CollectAdapter(SPAN_COUNT)

    /**
     * Read once, when the grid is set up, so assigning it after the view is created does not
     * change the grid.
     */
    var emojiList: List<EmojiData>? = null
    var onSelect: ((EmojiData) -> Unit)? = null
    var onDeselect: ((EmojiData) -> Unit)? = null
    var onAddClick: (() -> Unit)? = null

    @ColorRes
    var selectedBgRes: Int? = null

    @ColorRes
    var normalBgRes: Int? = null

    companion object {
        const val SPAN_COUNT = 4

        /**
         * Takes the children in data.data, not data itself, and sets every property before the
         * fragment's view exists, which is when initRecyclerView reads them.
         */
        fun create(data: EmojiData,
                   onAddClick: (() -> Unit)?,
                   onDeselect: ((EmojiData) -> Unit)?,
                   onSelect: ((EmojiData) -> Unit)?,
                   @ColorRes normalBgRes: Int?,
                   @ColorRes selectedBgRes: Int?)
                : CollectEmojiFrag {
            val frag = CollectEmojiFrag()
            frag.emojiList = data.data
            frag.onAddClick = onAddClick
            frag.onDeselect = onDeselect
            frag.onSelect = onSelect
            frag.selectedBgRes = selectedBgRes
            frag.normalBgRes = normalBgRes
            return frag
        }
    }

    override fun getLayoutId(): Int = R.layout.media_ui_view_emoji_collect

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        // an opaque panel
        rootView.setBackgroundColor(Color.WHITE)
        initRecyclerView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        adapter.setNewData(emojiList)
        // The selected background becomes the primary tint and the normal background becomes the
        // secondary tint.
        adapter.primaryTint = selectedBgRes
        adapter.secondaryTint = normalBgRes
        recyclerView.adapter = adapter
        // The preview stays open only while the finger is held down, because the finger-up event
        // after a long press closes it.
        adapter.touchUpListener = {
            if (bigImagePopup.isShowing) {
                bigImagePopup.dismiss()
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.getItem(position)
            if (data != null) {
                when (data.id) {
                    // The add entry fires onAddClick only while it is not selected.
                    EmojiData.EMOJI_FLAG_ADD -> {
                        // 点击添加自定义表情
                        if (!data.selected) {
                            onAddClick?.invoke()
                        }
                    }
                    // The new delete state passed to the adapter is the opposite of the delete
                    // entry's current selected flag.
                    EmojiData.EMOJI_FLAG_DELETE -> {
                        // 点击删除自定义表情
                        adapter.selectDeletable(!data.selected)
                    }
                    else -> {
                        // 点击常规表情
                        if (data.selected) {
                            // A selected regular entry is removed from the adapter before
                            // onDeselect is told about it, while an unselected one only triggers
                            // onSelect and is not changed here.
                            adapter.removeItem(data)
                            onDeselect?.invoke(data)
                        } else if (!data.selected) {
                            onSelect?.invoke(data)
                        }
                    }

                }
            }
        }

        // Returning true consumes the long press so no click follows on release; the adapter's
        // touch handling still gets the finger-up event.
        adapter.setOnItemLongClickListener { _, view, position ->
            val data = adapter.getItem(position)
            if (data != null) {
                // The add and delete sentinels have no preview, so a long press on them is
                // consumed without effect.
                if (data.id != EmojiData.EMOJI_FLAG_ADD && data.id != EmojiData.EMOJI_FLAG_DELETE) {
                    showBigImage(view, data)
                }
            }
            true
        }
    }

    private fun showBigImage(view: View, data: EmojiData?) {
        if (data != null) {
            // 若popup已经展示，则忽略此次操作
            if (bigImagePopup.isShowing) return

            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // With the cell at screen position (100, 500), 80 px wide, and popupHeight and
            // popupWidth both 120, x = 100 + 40 - 60 = 80 and y = 500 - 120 - 10.toPx().
            val x = location[0] + view.width / 2 - bigImagePopup.popupHeight / 2
            val y = location[1] - bigImagePopup.popupWidth - 10.toPx()
            bigImagePopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y)
            bigImagePopup.bindEmoji(data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
