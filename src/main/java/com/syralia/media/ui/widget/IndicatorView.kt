/*
 * Adapts a MagicIndicator tab strip to either a ViewPager or a ViewPager2, drawing it as a row of
 * dots or as text titles with a sliding underline. Appearance fields are plain properties read
 * only when a navigator is built, and assigning a pager calls bindPager, which builds that
 * navigator and subscribes to page events. Scroll and selection events from the pager are
 * forwarded to the MagicIndicator base methods so it animates, and clicks on a title move the
 * pager. Set data, style and the visual fields before assigning a pager.
 */
package com.syralia.media.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.syralia.ext.toPx
import com.syralia.utils.ResourceUtils

import kotlin.jvm.JvmOverloads

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class IndicatorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
        ) : MagicIndicator(context, attrs) {


    /**
     * Runs after the indicator itself has handled the selection, for either pager type.
     */
    var onPageSelected: ((Int) -> Unit)? = null

    /**
     * Supplies both the title texts and the number of dots or tabs; Int entries are formatted
     * rather than printed raw.
     */
    var data: List<Any>? = null

    var badge: List<String>? = null

    /**
     * Read only inside bindPager: 1 builds a CircleNavigator and any other value a
     * CommonNavigator, so changing it later has no effect until a pager is assigned again.
     */
    var style = 0

    var viewPager2: ViewPager2? = null
        set(value) {
            field = value
            bindPager()
        }

    var viewPager: ViewPager? = null
        set(value) {
            // The shared listener is detached from the previous pager first, because bindPager
            // attaches that same object to the new one.
            field?.removeOnPageChangeListener(pageChangeListener)
            field = value
            bindPager()
        }

    /**
     * Passed to the indicator as a float without toPx conversion, unlike the line sizes below.
     */
    var indicatorOffsetY = 0

    /**
     * Line sizes and roundRadius are converted with toPx each time getIndicator builds a line.
     */
    var lineWidth = 20f
    var lineHeight = 3f

    var roundRadius = 360f

    /**
     * Applied with toPx on both the left and right of every title.
     */
    var padding = 10

    var lineColor = Color.parseColor("#000000")

    var normalTextColor = Color.parseColor("#87888A")
    var selectTextColor = Color.parseColor("#000000")
    var normalCircleColor = Color.parseColor("#cccccc")
    var selectCircleColor = Color.parseColor("#999999")


    var textSize = 14
    var selectTextSize = 14

    var selectBold = true

    /**
     * Becomes the navigator's adjustMode; null falls back to true.
     */
    var fixed: Boolean? = true


    /**
     * Kept as a single instance so that the viewPager setter can remove exactly the listener that
     * was added.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
            this@IndicatorView.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            this@IndicatorView.onPageScrolled(p0, p1, p2)
        }

        override fun onPageSelected(position: Int) {
            this@IndicatorView.onPageSelected(position)
            onPageSelected?.invoke(position)
        }

    }

    /**
     * The dot count is taken from data at creation time, so a changed list needs the pager to be
     * reassigned.
     */
    private fun createCircleNavigator(): CircleNavigator {
        val circleNavigator = CircleNavigator(context)
        circleNavigator.circleCount = data?.size ?: 0
        circleNavigator.circleColor = selectCircleColor
        return circleNavigator
    }


    private fun createCommonNavigator(): CommonNavigator {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adjustMode = fixed ?: true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return data?.size ?: 0
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerInditcator = LinePagerIndicator(context)
                linePagerInditcator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerInditcator.lineHeight = lineHeight.toPx().toFloat()
                linePagerInditcator.lineWidth = lineWidth.toPx().toFloat()

                linePagerInditcator.roundRadius = roundRadius.toPx().toFloat()

                linePagerInditcator.startInterpolator = AccelerateInterpolator()
                linePagerInditcator.endInterpolator = DecelerateInterpolator()

                linePagerInditcator.setColors(lineColor)
                linePagerInditcator.yOffset = indicatorOffsetY.toFloat()

                return linePagerInditcator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val itemTitleView = IndicatorItemTitleView(context)
                // With data listOf(3, "News"), index 0 goes through NumberFormatter and index 1
                // becomes "News"; a null list gives an empty string.
                val text: String = data?.let { list ->
                    when (val obj = list[index]) {
                        is Int -> {
                            ResourceUtils.NumberFormatter.getString(obj)
                        }
                        else -> obj.toString()
                    }
                } ?: run {
                     ""
                }
                itemTitleView.setText(text)
                itemTitleView.setPadding(padding.toPx(), 0, padding.toPx(), 0)

                itemTitleView.setNormalColor(normalTextColor)
                itemTitleView.normalSize = textSize

                itemTitleView.setSelectedColor(selectTextColor)
                itemTitleView.selectedSize = selectTextSize

                itemTitleView.selectBold = selectBold

                // Moves whichever pagers are set, both if both are set, and the indicator then
                // follows through the page callbacks.
                itemTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        viewPager?.let { viewPager ->
                            viewPager.currentItem = index
                        }
                        viewPager2?.let { viewPager2 ->
                            viewPager2.currentItem = index
                        }
                    }
                })

                // A non-empty badge list wraps the title in a BadgePagerTitleView with auto-cancel
                // off, so a badge set on it stays after the tab is selected.
                if (badge != null && !badge.isNullOrEmpty()) {
                    val badgePagerTitleView = BadgePagerTitleView(context)
                    badgePagerTitleView.setClipChildren(false)
                    badgePagerTitleView.innerPagerTitleView = itemTitleView
                    badgePagerTitleView.setAutoCancelBadge(false)
                    return badgePagerTitleView
                }

                return itemTitleView
            }

        }
        return commonNavigator
    }

    private fun bindPager() {

        // Replacing the navigator discards any previous adapter and indicator state.
        navigator = when (style) {
            1 -> createCircleNavigator()
            else -> createCommonNavigator()
        }

        viewPager?.let {
            it.addOnPageChangeListener(pageChangeListener)
        }
        // Each call to bindPager registers a new callback object.
        viewPager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                this@IndicatorView.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                super.onPageScrolled(p0, p1, p2)
                this@IndicatorView.onPageScrolled(p0, p1, p2)
            }

            override fun onPageSelected(p0: Int) {
                super.onPageSelected(p0)
                this@IndicatorView.onPageSelected(p0)
                onPageSelected?.invoke(p0)
            }
        })
    }

}
