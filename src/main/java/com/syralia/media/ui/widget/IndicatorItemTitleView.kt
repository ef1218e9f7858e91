/*
 * A magicindicator pager title that swaps text size and, optionally, bold style on select and
 * deselect. While paging, it switches between the normal and selected colors once the scroll
 * fraction reaches changePercent, instead of blending them. onEnter and onLeave use the same
 * threshold in opposite directions, so the entering and leaving titles change color at the same
 * point.
 */
package com.syralia.media.ui.widget

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 标题项：选中时可加粗并切换字号，滑动超过阈值时切换颜色
 */
class IndicatorItemTitleView(context: Context?) : SimplePagerTitleView(context) {

    var selectedSize = 14 // 选中新界面正常显示的字号
    var selectBold = true // 选中后的加粗样式
    var normalSize = 14 // 未选中字号

    /**
     * Compared with enterPercent and leavePercent, which run from 0 to 1. At 0.5 the colors switch
     * halfway through a page change.
     */
    var changePercent = 0.5f // 选中字体要变色的百分比

    /**
     * 取消选中
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        if (selectBold) {
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL) // 取消加粗
        }
        textSize = normalSize.toFloat()
    }

    /**
     * 滑动过程中
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // 超过阈值时切换颜色
        val selectChanged = (leavePercent >= changePercent)
        // For example, a leavePercent of 0.6 is at least 0.5, so the leaving title has already
        // turned to the normal color.
        if (selectChanged) {
            setTextColor(mNormalColor)
        } else {
            setTextColor(mSelectedColor)
        }
    }

    /**
     * 选中
     */
    override fun onSelected(index: Int, totalCount: Int) {
        if (selectBold) {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD) // 选中加粗
        }
        // Both sizes default to 14, so unless they are set differently only the bold style
        // changes.
        textSize = selectedSize.toFloat()
    }

    /**
     * 滑动过程中
     */
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) { // 超过阈值时切换颜色
        // For example, an enterPercent of 0.3 is below 0.5, so the entering title keeps the normal
        // color until the halfway point.
        val selectChanged = (enterPercent >= changePercent)
        if (selectChanged) {
            setTextColor(mSelectedColor)
        } else {
            setTextColor(mNormalColor)
        }
    }
}
