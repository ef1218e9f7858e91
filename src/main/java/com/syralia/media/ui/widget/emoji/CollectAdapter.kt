/*
 * A grid adapter for collected emoji that sizes each cell as a square of screen width divided by
 * spanCount. Items with id -5 and -4 load fixed resources, and -4 swaps to its confirm icon while
 * selected, while all other items load from getIconSource. Selecting deletable items shows their
 * delete badge, and removeItem removes an item and may then drop the trailing placeholder and
 * clear the selection.
 */
package com.syralia.media.ui.widget.emoji

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.ext.setGone
import com.syralia.ext.setVisible
import com.syralia.media.core.MediaConfig
import com.syralia.media.ui.R
import com.syralia.utils.ScreenUtil

class CollectAdapter(spanCount: Int) :
    BaseQuickAdapter<EmojiData, BaseViewHolder>(R.layout.media_ui_emoji_item_collect) {

    var primaryTint: Int? = null
    var secondaryTint: Int? = null

    /**
     * Integer division, e.g. 1080 / 4 = 270 px per cell; a spanCount of 0 throws
     * ArithmeticException.
     */
    private val itemWidth = ScreenUtil.getScreenWidth() / spanCount
    /**
     * A single LayoutParams instance is shared by every item view.
     */
    private val itemLayoutParams = ViewGroup.LayoutParams(itemWidth, itemWidth)

    var touchUpListener: (() -> Unit)? = null

    /**
     * Changes only items with canDelete, then refreshes the whole list.
     */
    fun selectDeletable(selected: Boolean = true) {
        data.forEach {
            if (it.canDelete) it.selected = selected
        }

        notifyDataSetChanged()
    }

    /**
     * The return inside forEach leaves the whole function, so nothing is removed while any type 0
     * item remains.
     */
    private fun removePlaceholderItem() {
        data.forEach {
            if (it.type == 0) return  //这里判断如果还有占位，则不做任何处理
        }
        // Otherwise the last element is dropped; on an empty list removeAt(-1) throws.
        data.removeAt(data.size - 1)                        //没有占位删除列表最后一项 即按钮和删除项目占位
        selectDeletable(false)                              //全部解除选中
    }

    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        return super.getItemView(layoutResId, parent).apply {
            layoutParams = itemLayoutParams
            // Returns false so the touch is not consumed and item clicks still fire; up or cancel
            // notifies touchUpListener.
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) touchUpListener?.invoke()
                false
            }
        }
    }

    override fun convert(viewHolder: BaseViewHolder, data: EmojiData?) {
        data?.apply {

            val imageView: ImageView = viewHolder.getView(R.id.emoji_icon)

            when (id) {
                -5L -> {
                    MediaConfig.instance.globalListener?.loadInto(imageView, iconResId)
                }
                -4L -> {
                    // While selected, the -4 item shows confirmResId instead of iconResId.
                    if (selected) {
                        MediaConfig.instance.globalListener?.loadWithSize(
                            imageView,
                            confirmResId,
                            secondaryTint,
                            primaryTint
                        )
                    } else if (!selected) {
                        MediaConfig.instance.globalListener?.loadWithSize(
                            imageView,
                            iconResId,
                            secondaryTint,
                            primaryTint
                        )
                    }
                }
                else -> {
                    MediaConfig.instance.globalListener?.loadWithSize(
                        imageView,
                        EmojiData.getIconSource(data),
                        secondaryTint,
                        primaryTint
                    )
                }
            }

            val deleteIcon = viewHolder.getView<ImageView>(R.id.emoji_icon_delete)
            // The badge shows only for selected, deletable items whose type is not 1.
            val isDeletable =
                selected && canDelete && type != 1

            if (isDeletable) deleteIcon.setVisible()
            else if (!isDeletable) {
                deleteIcon.setGone()
            }
        }
    }

    fun removeItem(item: EmojiData) {
        // The index is taken before removal; with one header and index 3, the item is removed at
        // position 4 and positions from 4 onward are rebound.
        val index = data.indexOf(item)
        data.remove(item)
        notifyItemRemoved(headerLayoutCount + index)
        notifyItemRangeChanged(headerLayoutCount + index, data.size - index)

        // Runs after the notifications, so a dropped placeholder also clears every selection.
        removePlaceholderItem()
    }

}
