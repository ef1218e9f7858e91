/*
 * A horizontal, self-locating menu strip. It fills itself with camera and/or video Menu items and
 * reports the item chosen at the selected position. The `menus` list is the same instance given to
 * MenuAdapter, so both always show the same data. Setting a style rebuilds that list in place and
 * refreshes the adapter. Touches are swallowed while the view is disabled, and the listener is
 * cleared on detach.
 */
package com.syralia.media.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Menu
import com.syralia.media.ui.view.adapter.MenuAdapter
import com.syralia.utils.ResourceUtils

/**
 * 横向导航选择器
 * 支持左右滑动选择对应的功能
 */
class HorizontalMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AutoLocateHorizontalView(context, attrs, defStyleAttr) {

    /**
     * Styles for setStyle: STYLE_CAMERA gives one camera item, STYLE_VIDEO one video item, and any
     * other value gives both.
     */
    companion object {
        const val STYLE_ALL = 0
        const val STYLE_CAMERA = 1
        const val STYLE_VIDEO = 2
    }

    var onSelectItemListener: ((Menu) -> Unit)?= null

    /**
     * Shared with the adapter by reference, so it must be changed in place, never reassigned.
     */
    private val menus = mutableListOf<Menu>()
    private var adapter: MenuAdapter? = null

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = MenuAdapter(context, menus, this)
        super.setAdapter(adapter)
        overScrollMode = View.OVER_SCROLL_NEVER

        setOnSelectedPositionChangedListener(object : AutoLocateHorizontalView.OnSelectedPositionChangedListener {
            override fun onSelectedPositionChanged(position: Int) {
                // Positions outside the list, or an empty list, are ignored and the listener is
                // not called.
                if (menus.isNotEmpty() && position in 0 until menus.size) {
                    onSelectItemListener?.invoke(menus[position])
                }
            }
        })
        // Builds the default STYLE_ALL menu, so the strip starts with camera and video items.
        setStyle()
    }

    /**
     * Clears and refills the shared list, then notifyDataSetChanged makes the adapter redraw every
     * item.
     */
    private fun setData(data: List<Menu>) {
        menus.clear()
        menus.addAll(data)
        adapter?.notifyDataSetChanged()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (isEnabled) {
            super.dispatchTouchEvent(ev)
        } else {
            // 禁用就直接消耗了该事件
            true
        }
    }

    /**
     * Drops the callback so a detached view no longer reports selections.
     */
    override fun onDetachedFromWindow() {
        onSelectItemListener = null
        super.onDetachedFromWindow()
    }

    /**
     * menuType and menuTitle are parallel lists. The entry at each index pairs a type code (0
     * camera, 1 video) with its title string. For example, STYLE_VIDEO builds a single Menu(1,
     * video title).
     */
    fun setStyle(type: Int = STYLE_ALL) {
        val menuTitle = mutableListOf<Int>()
        val menuType = mutableListOf<Int>()

        when (type) {
            STYLE_CAMERA -> {
                menuType += 0
                menuTitle += R.string.media_ui_camera
            }
            STYLE_VIDEO -> {
                menuType += 1
                menuTitle += R.string.media_ui_video
            }
            else ->{
                menuType += 0
                menuType += 1
                menuTitle += R.string.media_ui_camera
                menuTitle += R.string.media_ui_video
            }
        }

        // This local list shadows the field. setData copies it into the shared list.
        val menus = mutableListOf<Menu>()
        menuType.forEachIndexed { index, i ->
            menus += Menu(i, ResourceUtils.getString(menuTitle[index]))
        }

        setData(menus)
    }
}
