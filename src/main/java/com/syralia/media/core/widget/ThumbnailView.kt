/*
 * Draws a range selector over a thumbnail strip. Two handle rectangles bound the selected span.
 * The area outside the span is dimmed with maskColor, the span is filled with contentMaskColor,
 * and white lines run along the top and bottom edges. The first layout with a nonzero width places
 * the handles at both ends and then fires onPrepared. During a drag, ACTION_DOWN picks a handle,
 * ACTION_MOVE shifts it by the finger delta, clamps it to the view and the minimum gap, and
 * reports positions through the callbacks, and ACTION_UP or ACTION_CANCEL clears the drag state.
 * setLeftInterval, setRightInterval and resetIntervals move the handles from code and fire the
 * same callbacks.
 */
package com.syralia.media.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.syralia.ext.toPx

internal class ThumbnailView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Captured only on the first layout that has a nonzero width; later size changes do not update
     * them.
     */
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Scaled into both handle rectangles; while it is null no handles are drawn.
     */
    var handlerBitmap: Bitmap? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * X of the previous touch event; each move measures its delta from here and then overwrites
     * it.
     */
    private var lastTouchX: Float = 0.toFloat()
    /**
     * Both flags can be set if the two hot zones overlap; the move branch then drags only the left
     * handle, because it uses else-if.
     */
    private var draggingLeft: Boolean = false
    private var draggingRight: Boolean = false
    private var moved: Boolean = false
    var maskColor: Int = Color.parseColor("#7f000000")
        set(value) {
            field = value
            invalidate()
        }
    /**
     * 0 is fully transparent, so by default the selected span gets no fill.
     */
    var contentMaskColor = 0
        set(color) {
            field = color
            invalidate()
        }

    var onDragStopBlock: (() -> Unit)? = null

    var onLeftDragBlock: ((left: Float) -> Unit)? = null

    var onRightDragBlock: ((right: Float) -> Unit)? = null

    /**
     * Receives the left handle's left edge and the right handle's right edge. Fires on every move
     * event, even when no handle is grabbed.
     */
    var onDragBlock: ((left: Float, right: Float) -> Unit)? = null

    var onPrepared: (() -> Unit)? = null

    /**
     * Public and mutable; writing to them directly skips both the redraw and the callbacks.
     */
    val leftRectF = RectF()
    val rightRectF = RectF()
    private val leftMaskRect = RectF()
    private val rightMaskRect = RectF()
    private val selectionRect = RectF()
    var handleWidth = 10.toPx()
    /**
     * Smallest allowed distance from the left handle's left edge to the right handle's right edge,
     * enforced only while dragging; it starts as handleWidth and is read from it only at
     * construction.
     */
    private var minInterval: Int = handleWidth
    private var borderWidth: Float = 5.toPx().toFloat()

    val leftInterval: Float
        get() = leftRectF.left

    /**
     * With handleWidth 30 and a width of 1000, the initial right handle starts at 970, giving 940.
     */
    val rightInterval: Float
        get() = rightRectF.left - handleWidth

    private val paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = borderWidth
    }

    /**
     * Func: 绘制蒙层
     */
    private fun drawOverlay(canvas: Canvas) {
        paint.color = Color.WHITE
        // The stroke is centred on y=0 and y=height, so only the inner half of borderWidth falls
        // inside the view.
        canvas.drawLine(leftRectF.left, 0f, rightRectF.right, 0f, paint)
        canvas.drawLine(leftRectF.left, height.toFloat(), rightRectF.right, height.toFloat(), paint)

        paint.color = maskColor
        // The left mask runs from handleWidth to the left handle's left edge, leaving the handle's
        // resting strip undimmed.
        leftMaskRect.left = 0f + handleWidth
        leftMaskRect.top = 0f
        leftMaskRect.right = leftRectF.left
        leftMaskRect.bottom = height.toFloat()
        canvas.drawRect(leftMaskRect, paint)

        rightMaskRect.left = rightRectF.right
        rightMaskRect.top = 0f
        rightMaskRect.right = width.toFloat() - handleWidth
        rightMaskRect.bottom = height.toFloat()
        canvas.drawRect(rightMaskRect, paint)

        paint.color = Color.WHITE
        // Copied into a local so the nullable property can be smart-cast.
        val handlerBitmap = handlerBitmap
        if (handlerBitmap != null) {
            canvas.drawBitmap(handlerBitmap, null, leftRectF, paint)
            canvas.drawBitmap(handlerBitmap, null, rightRectF, paint)
        }
    }

    /**
     * Func: 滑动手柄相关处理
     */
    private fun handleTouch(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = e.x
                // The hot zone is the handle widened by half a handle on each side: a handle at
                // 0..30 catches a down event with x in (-15, 45).
                if (lastTouchX > leftRectF.left - handleWidth / 2 && lastTouchX < leftRectF.right + handleWidth / 2) {
                    draggingLeft = true
                }
                if (lastTouchX > rightRectF.left - handleWidth / 2 && lastTouchX < rightRectF.right + handleWidth / 2) {
                    draggingRight = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - lastTouchX
                if (draggingLeft) {
                    // Both edges move together so the handle keeps its width.
                    leftRectF.left += dx
                    leftRectF.right += dx
                    if (leftRectF.left < 0) {
                        leftRectF.left = 0f
                        leftRectF.right = handleWidth.toFloat()
                    }
                    // Keeps the left handle at least minInterval before the right edge: with
                    // right.right at 970 and minInterval 100, left.left stops at 870.
                    if (leftRectF.left > rightRectF.right - minInterval) {
                        leftRectF.left = rightRectF.right - minInterval
                        leftRectF.right = leftRectF.left + handleWidth
                    }
                    moved = true
                    invalidate()
                    onLeftDragBlock?.invoke(leftRectF.left)
                } else if (draggingRight) {
                    rightRectF.left += dx
                    rightRectF.right += dx
                    // Pins the handle to the right edge of the view, using the width captured at
                    // layout.
                    if (rightRectF.right > viewWidth) {
                        rightRectF.right = viewWidth.toFloat()
                        rightRectF.left = rightRectF.right - handleWidth
                    }
                    // Mirrors the left rule: the right edge stays at least minInterval past
                    // left.left.
                    if (rightRectF.right < leftRectF.left + minInterval) {
                        rightRectF.right = leftRectF.left + minInterval
                        rightRectF.left = rightRectF.right - handleWidth
                    }
                    moved = true
                    invalidate()
                    onRightDragBlock?.invoke(rightRectF.right)
                }
                onDragBlock?.invoke(leftRectF.left, rightRectF.right)
                lastTouchX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastTouchX = 0f
                draggingLeft = false
                draggingRight = false
                onDragStopBlock?.invoke()
                moved = false
            }
        }
        // onTouchEvent ignores this value and decides from the drag flags.
        return true
    }

    /**
     * Func: 重置拖拽热区的左右区间
     */
    fun resetIntervals() {
        // Restores the rectangles placed at first layout and fires the callbacks for both handles.
        setLeftInterval(RectF(0f, 0f, handleWidth.toFloat(), viewHeight.toFloat()))
        setRightInterval(RectF(viewWidth.toFloat() - handleWidth, 0f, viewWidth.toFloat(), viewHeight.toFloat()))
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun onDraw(canvas: Canvas) {
        drawOverlay(canvas)
        // 绘制选中区域
        paint.color = contentMaskColor
        // The fill's top is inset by half the border so it leaves the visible half of the top line
        // uncovered.
        val rectHalfWidth: Float = borderWidth / 2

        // The fill spans between the handles' inner edges and is drawn after the overlay, so it
        // lies on top of it.
        selectionRect.left = leftRectF.right
        selectionRect.top = leftRectF.top + rectHalfWidth
        selectionRect.right = rightRectF.left
        selectionRect.bottom = height - rectHalfWidth
        canvas.drawRect(selectionRect, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (viewWidth == 0) {
            viewWidth = width
            viewHeight = height
            leftRectF.left = 0f
            leftRectF.top = 0f
            leftRectF.right = handleWidth.toFloat()
            leftRectF.bottom = viewHeight.toFloat()

            rightRectF.left = viewWidth.toFloat() - handleWidth
            rightRectF.top = 0f
            rightRectF.right = viewWidth.toFloat()
            rightRectF.bottom = viewHeight.toFloat()

            selectionRect.left = 0f
            selectionRect.top = 0f
            selectionRect.right = viewWidth.toFloat()
            selectionRect.bottom = viewHeight.toFloat()
            // Fires once the handles hold real positions, so callers can now set intervals from
            // the measured width.
            onPrepared?.invoke()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!isEnabled) {
            return super.onTouchEvent(e)
        }
        handleTouch(e)
        // Returns true only while a handle is grabbed. A down event outside both hot zones returns
        // false, so the rest of that gesture is not delivered here.
        return draggingLeft || draggingRight
    }

    /**
     * Copies the rectangle as given, without clamping, then fires onDragBlock before
     * onLeftDragBlock.
     */
    fun setLeftInterval(interval: RectF) {
        leftRectF.set(interval)
        invalidate()
        onDragBlock?.invoke(leftRectF.left, rightRectF.right)
        onLeftDragBlock?.invoke(leftRectF.left)
    }

    fun setMinInterval(minPx: Int) {
        // The request is capped at viewWidth once known, then two handle widths are added because
        // the gap is measured between outer edges. With handleWidth 30, minPx 200 gives 260; minPx
        // 1500 with a width of 1000 gives 1060.
        this.minInterval = (if (viewWidth > 0 && minPx > viewWidth) viewWidth else minPx) + handleWidth * 2
    }

    fun setRightInterval(interval: RectF) {
        rightRectF.set(interval)
        invalidate()
        onDragBlock?.invoke(leftRectF.left, rightRectF.right)
        onRightDragBlock?.invoke(rightRectF.right)
    }

}
