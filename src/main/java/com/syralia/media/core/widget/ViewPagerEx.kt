/*
 * Wraps ViewPager so touch paging can be switched off: intercepted and direct touch events reach
 * the pager only when scrollState, or canScroll if scrollState is null, returns true.
 */
package com.syralia.media.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ViewPagerEx @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Checked on every touch event and takes precedence over canScroll whenever it is set.
     */
    var scrollState: (() -> Boolean)? = null

    var canScroll = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (scrollState?.invoke() ?: canScroll) super.onInterceptTouchEvent(ev) else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (scrollState?.invoke() ?: canScroll) super.onTouchEvent(ev) else false
    }
}
