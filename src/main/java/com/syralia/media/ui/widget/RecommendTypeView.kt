/*
 * Shows categories in a five-column grid inside a vertical layout, with an up-arrow image and a
 * divider below the grid. setData stores the full list and shows the view only when the list is
 * non-empty. When there are more than ten categories, only nine are shown, plus a "more" cell.
 * Tapping that cell grows the view to fit every row. Tapping the arrow animates back to the
 * remembered collapsed height, and then shows the shortened list again.
 */
package com.syralia.media.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syralia.ext.setGone
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisible
import com.syralia.ext.setVisibleOrGone
import com.syralia.ext.toPx
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Category
import com.syralia.media.ui.view.adapter.RecommendTypeAdapter
import com.syralia.utils.AnimUtils
import com.syralia.utils.ResourceUtils
import com.syralia.utils.ScreenUtil
import kotlin.jvm.JvmOverloads

/**
 * 推荐类型视图， 一行平分，最多2行，超过两行后，收起展开
 *
 */
class RecommendTypeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Collapsed cell limit; past it, the last slot holds the "more" item instead of a category.
     */
    private val maxVisibleCount = 10

    private val spanCount = 5

    var contentHeight = ScreenUtil.instance.getScreenHeight() / 2

    /**
     * Collapsed height of the whole view, or -1 until recorded; setData resets it so each new list
     * records its own height.
     */
    private var listHeight = -1

    /**
     * Used both as the arrow's own height and when computing the expanded height.
     */
    private var moreIconHeight = 28.toPx()

    var onSelect: ((Category) -> Unit)? = null

    var onClose: (() -> Unit)? = null

    private val divider =
        View(context).apply {
            setBackgroundColor(ResourceUtils.getColor(R.color.media_ui_cl_fafafa))
            layoutParams = LayoutParams(-1, 10.toPx())
        }

    private val moreView =
        ImageView(context).apply {
            layoutParams = LayoutParams(-2, moreIconHeight)
            setImageResource(R.drawable.media_ui_media_ic_more_right_up)
            setOnRippleClick { close() }
        }

    private val categories =  ArrayList<Category>()

    private val adapter =
        RecommendTypeAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val category = getItem(position)
                category?.let {
                    // The synthetic "more" cell expands the view; every real category goes to
                    // onSelect.
                    if (it.id == Category.ID_MORE) {
                        animateToContentHeight()
                    } else {
                        onSelect?.invoke(it)
                    }
                }
            }
        }

    private val recyclerView =
        RecyclerView(context).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(context, spanCount)
            adapter = this@RecommendTypeView.adapter
            layoutParams = LayoutParams(-1, -2)
        }

    init {
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL
        layoutParams =  LayoutParams(-1, -2)
        // Child order is grid, arrow, divider; the arrow stays gone until the view expands.
        addView(recyclerView)
        addView(moreView)
        addView(divider)
        moreView.setGone()
    }

    private fun close() {
        moreView.setGone()
        recyclerView.layoutParams = recyclerView.layoutParams.apply {
            // Fixes the grid at the collapsed height minus the divider, so it fits while the
            // container shrinks.
            height = listHeight - divider.height
        }
        // The shortened list is applied only after the shrink finishes, so cells do not vanish
        // mid-animation.
        AnimUtils.animateToHeight(this, height = listHeight) {
            applyCategories(categories)
        }
        onClose?.invoke()
    }

    private fun animateToContentHeight() {
        // Rounds the row count up, e.g. 12 categories give 12 / 5 = 2, plus 1 for the remainder,
        // so 3 rows.
        val lines = categories.size / spanCount + if (categories.size % spanCount == 0) 0 else 1
        // Rows are assumed square at itemWidth; e.g. 3 rows at 100 px give 300 plus arrow and
        // divider heights.
        val height = adapter.itemWidth * lines + moreIconHeight + divider.height
        postDelayed({
            moreView.setVisible()
            // The grid gets what remains after the arrow and divider.
            recyclerView.layoutParams = recyclerView.layoutParams.apply {
                this.height = height - moreIconHeight - divider.height
            }
            adapter.setNewData(categories)
            // Grows from the recorded collapsed height to the full height.
            AnimUtils.animateFromTo(this, listHeight, height)
        }, 10)
    }

    private fun applyCategories(list: MutableList<Category>) {
        // Exactly ten shows as is; eleven or more shows nine plus "more", still ten cells in two
        // rows of five.
        if (list.size <= maxVisibleCount) {
            adapter.setNewData(list)
        } else {
            adapter.setNewData(
                    ArrayList<Category>().apply {
                        addAll(list.subList(0, maxVisibleCount - 1))
                        add(Category.createMore())
                    }
            )
        }
        // Only the first apply after setData records the height, so the re-apply in close keeps
        // it. The read is posted so it happens after the new cells had a chance to lay out.
        if (listHeight == -1) {
            post {
                listHeight = height
            }
        }
    }

    private fun wrapContentHeight() {
        moreView.setGone()
        recyclerView.layoutParams = recyclerView.layoutParams.apply {
            // -2 is wrap-content; this undoes the fixed heights set by expanding or collapsing.
            height = -2
        }
        layoutParams = layoutParams.apply {
            this.height = -2
        }
    }

    fun isCategoriesEmpty() = categories.isEmpty()

    fun setData(data: MutableList<Category>) {
        listHeight = -1
        categories.clear()
        categories.addAll(data)
        setVisibleOrGone(data.isNotEmpty())
        wrapContentHeight()
        applyCategories(data)
    }

    fun setDividerVisible(visible: Boolean) {
        divider.setVisibleOrGone(visible)
    }

}
