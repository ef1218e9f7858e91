package com.syralia.media.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 自动居中的横向列表：数据项前后各有一个占位项，首尾项也能滚到中间；滚动停下时最靠近中间的一项
 * 被吸附到中间并成为选中项。适配器的位置因此比数据下标多 1。
 */
open class AutoLocateHorizontalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Implemented by the wrapped adapter: the last inflated item view (for the item width) and the
     * style of a bound item, selected or not.
     */
    interface LocateAdapter {
        fun getCurrentView(): View?
        fun updateItemStyle(selected: Boolean, position: Int, holder: ViewHolder, childCount: Int)
    }

    interface OnSelectedPositionChangedListener {
        fun onSelectedPositionChanged(position: Int)
    }

    private var wrapper: LocateWrapper? = null
    private var positionListener: OnSelectedPositionChangedListener? = null
    private var selectedPosition = 0

    fun setOnSelectedPositionChangedListener(listener: OnSelectedPositionChangedListener?) {
        positionListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    override fun setAdapter(adapter: Adapter<*>?) {
        wrapper = (adapter as? Adapter<ViewHolder>)?.let { LocateWrapper(it) }
        super.setAdapter(wrapper)
    }

    /**
     * Scrolls data item [position] to the centre and selects it; positions outside the data are
     * ignored.
     */
    fun moveToPosition(position: Int) {
        val count = wrapper?.inner?.itemCount ?: 0
        if (position < 0 || position >= count) {
            return
        }
        val target = findViewHolderForAdapterPosition(position + 1)?.itemView
        if (target != null) {
            smoothScrollBy(target.left + target.width / 2 - width / 2, 0)
        } else {
            scrollToPosition(position + 1)
        }
        select(position)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) {
            return
        }
        val count = wrapper?.inner?.itemCount ?: 0
        var nearest: View? = null
        var distance = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val position = getChildAdapterPosition(child)
            if (position < 1 || position > count) {
                continue
            }
            val d = child.left + child.width / 2 - width / 2
            if (abs(d) < abs(distance)) {
                nearest = child
                distance = d
            }
        }
        nearest ?: return
        if (distance != 0) {
            smoothScrollBy(distance, 0)
        }
        select(getChildAdapterPosition(nearest) - 1)
    }

    private fun select(position: Int) {
        if (position == selectedPosition) {
            return
        }
        val old = selectedPosition
        selectedPosition = position
        wrapper?.notifyItemChanged(old + 1)
        wrapper?.notifyItemChanged(position + 1)
        positionListener?.onSelectedPositionChanged(position)
    }

    private inner class LocateWrapper(val inner: Adapter<ViewHolder>) : Adapter<ViewHolder>() {

        init {
            inner.registerAdapterDataObserver(object : AdapterDataObserver() {
                override fun onChanged() {
                    notifyDataSetChanged()
                }
            })
        }

        override fun getItemCount() = inner.itemCount + 2

        override fun getItemViewType(position: Int) =
            if (position == 0 || position == itemCount - 1) PADDING_TYPE else inner.getItemViewType(position - 1)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            if (viewType == PADDING_TYPE) {
                return object : ViewHolder(View(parent.context)) {}
            }
            return inner.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (position == 0 || position == itemCount - 1) {
                // Half the list width less half an item, so the first and last items can centre.
                val item = (inner as? LocateAdapter)?.getCurrentView()
                if (item != null && item.measuredWidth == 0) {
                    item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                }
                val padding = maxOf((width - (item?.measuredWidth ?: 0)) / 2, 0)
                holder.itemView.layoutParams = LayoutParams(padding, ViewGroup.LayoutParams.MATCH_PARENT)
                return
            }
            inner.onBindViewHolder(holder, position - 1)
            (inner as? LocateAdapter)?.updateItemStyle(position - 1 == selectedPosition, position - 1, holder, inner.itemCount)
        }
    }

    private companion object {
        const val PADDING_TYPE = Int.MIN_VALUE
    }
}
