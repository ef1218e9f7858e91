/*
 * A RecyclerView subclass that defaults to a fixed-size horizontal linear list with the default
 * item animator, and decides whether its parent may take over a drag. A scroll listener keeps
 * atStart and atEnd current, and dispatchTouchEvent reads them. interceptTouchType picks the mode:
 * 0 dispatches normally, 1 always claims the gesture, and any other value claims only horizontal
 * drags that still have room to scroll in the drag's direction. The edge flags change only on
 * scroll callbacks, so until the first scroll they keep their initial values.
 */
package com.syralia.media.core.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class RecyclerViewEx : RecyclerView {
    /**
     * Starts true and atEnd starts false. Only onScrollChanged updates them.
     */
    private var atStart = true
    private var atEnd = false
    /**
     * Any value other than 0 or 1 selects the direction-aware handling further down in
     * dispatchTouchEvent.
     */
    var interceptTouchType = 0 // 0:不拦截
    /**
     * The ACTION_DOWN position that later moves are measured from. It is recorded only in the
     * direction-aware mode.
     */
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // 一些默认处理
        setHasFixedSize(true)
        itemAnimator = DefaultItemAnimator()
        // The horizontal default is replaced whenever callers assign their own layoutManager
        // afterwards.
        layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
        // Both state changes and every scroll delta refresh the edge flags, so they follow flings
        // as well as drags.
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var scrollState = SCROLL_STATE_IDLE

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
                onScrollChanged()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onScrollChanged()
            }
        })
    }

    // Records whether the list can still scroll towards its start and its end
    private fun onScrollChanged() {
        // A direction of -1 tests towards the start and 1 towards the end. For example, on the
        // first item canScrollHorizontally(-1) is false, so atStart becomes true.
        if (getOrientation() == VERTICAL) {
            atStart = canScrollVertically(-1).not()
            atEnd = canScrollVertically(1).not()
        } else {
            atStart = canScrollHorizontally(-1).not()
            atEnd = canScrollHorizontally(1).not()
        }
    }

    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        when (interceptTouchType) {
            0 -> return super.dispatchTouchEvent(e)
            1 -> {
                // Mode 1 repeats the request on every event, not only on ACTION_DOWN, so the
                // parent never takes over the gesture.
                parent?.requestDisallowInterceptTouchEvent(true)
                return super.dispatchTouchEvent(e)
            }
        }
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
            }

            MotionEvent.ACTION_MOVE -> {
                val vx = abs(e.x - downX)
                val vy = abs(e.y - downY)
                // Only mostly-horizontal moves count. A move of dx 30 and dy 10 qualifies, while
                // an equal dx and dy is ignored.
                if (vx > vy) {
                    // A positive delta means the finger moves right, towards the start. The
                    // gesture is claimed only while the list can still scroll that way, so at the
                    // edge the parent may take the drag.
                    if (e.x - downX > 0) {
                        // 滑到最左
                        if (atStart.not()) {
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    } else {
                        // 滑到最右
                        if (atEnd.not()) {
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
            }

            // On cancel the parent is allowed to intercept again.
            MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(e)
    }
    /**
     * Returns the layout manager's orientation, or 0 when there is none. 0 equals HORIZONTAL.
     */
    fun getOrientation(): Int {
        return when (val layoutManager = layoutManager) {
            is LinearLayoutManager -> (layoutManager as LinearLayoutManager).getOrientation()
            is GridLayoutManager -> (layoutManager as GridLayoutManager).getOrientation()
            else -> 0
        }
    }

    /**
     * Null or negative indexes do nothing. The non-smooth path puts the item flush with the start
     * edge through scrollToPositionWithOffset(index, 0). Other layout managers are only logged,
     * and a null manager does nothing.
     */
    fun scrollToIndex(index: Int?, smooth: Boolean = false) {
        if (index == null || index < 0) return
        if (smooth) {
            smoothScrollToPosition(index)
        } else {
            val layoutManager = layoutManager
            if (layoutManager != null) {
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(index, 0)
                } else {
                    Log.i("", "scrollToPosition暂不支持该类型")
                }
            }
        }
    }

}
