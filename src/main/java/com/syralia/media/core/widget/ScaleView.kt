/*
 * Shows one decorator as a movable, pinch-resizable overlay inside a parent ViewGroup, drawing
 * image types 0, 3 and 4 through a lazily added SizeImageView and text types 1 and 2 through a
 * lazily inflated autosizing TextView. A one-finger move drags the view by the change in raw
 * screen coordinates and reports whether the finger is inside the minX..maxX, minY..maxY box. A
 * two-finger move resizes this view while a ghost copy, inserted just before it in the parent's
 * child order, shows the live rotation. On release or cancel the ghost's rotation is copied back,
 * the ghost is removed and full opacity returns. Size bounds and aspect ratio are fixed on the
 * first layout pass and recomputed only after markLayoutDirty.
 */
package com.syralia.media.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.syralia.ext.hasText
import com.syralia.ext.toPx
import com.syralia.ffmpeg.libnative.VideoConvertNative
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.R
import com.syralia.media.core.bean.Decorator
import com.syralia.utils.LineCountUtils
import com.syralia.utils.ResourceUtils
import com.syralia.utils.ScreenUtil
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

class ScaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var textSize: Float = 20F

    /**
     * Upper width bound for pinch scaling; 0 or less means the parent's width is used on the first
     * layout.
     */
    var scaleMaxWidth: Int = 0
    var dragWidth: Int = ScreenUtil.getScreenWidth()
    var dragHeight: Int = ScreenUtil.getScreenHeight()
    /**
     * Finger distance from the previous pinch move; each move scales by the difference from this
     * value.
     */
    private var lastPinchDistance = 0F
    /**
     * Centre of the view in parent coordinates, captured on ACTION_DOWN, so that pinch resizing
     * keeps the view centred there.
     */
    private var touchCenterX = 0F
    private var touchCenterY = 0F
    /**
     * Stays true from the first two-finger move until ACTION_UP or ACTION_CANCEL, so lifting one
     * finger mid-pinch does not start a drag.
     */
    private var isPinching = false
    fun isPinching() = isPinching
    /**
     * Setting this runs both updaters; each returns early unless the type matches, so only the
     * matching child view is created or refreshed.
     */
    var data: Decorator? = null
        set(value) {
            field = value
            updateText()
            updateImageView()
        }
    private val paint: Paint = Paint()
    private var stickerText: TextView? = null
    private var imageView: SizeImageView? = null
    /**
     * Half the platform slop, so a drag is reported after a smaller movement than the system
     * default.
     */
    private val touchSlop =
        ViewConfiguration.get(context).scaledTouchSlop / 2
    /**
     * When false, onTouchEvent returns false and the view consumes no touches.
     */
    var selectedTouch = true
    /**
     * Controls whether onDraw paints the selection frame; the setter redraws at once.
     */
    var selectedState = false
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Guards onLayout so that the aspect ratio and size bounds are taken from the first laid-out
     * size only.
     */
    private var layoutDone = false
    /**
     * Raw screen coordinates are used so that moving the view does not shift the reference frame
     * of later events.
     */
    private var downRawX = 0F
    private var downRawY = 0F
    private var lastRawX = 0F
    private var lastRawY = 0F
    /**
     * Raw-coordinate drag box. With the -1 defaults, any point above -1 counts as outside it.
     */
    var minX = -1
    var maxX = -1
    var minY = -1
    var maxY = -1

    var onClickBlock: ((View) -> Boolean)? = null
    var onTouchDownBlock: (() -> Unit)? = null
    var onTouchMoveBlock: (() -> Unit)? = null
    var onTouchUpBlock: ((click: Boolean) -> Unit)? = null
    var onScale: (() -> Unit)? = null
    var onOutLimitsBlock: ((x: Float, y: Float) -> Unit)? = null
    var onInnerLimitsBlock: ((x: Float, y: Float) -> Unit)? = null
    /**
     * Temporary copy shown during a pinch; it exists only between the first two-finger move and
     * the end of the gesture.
     */
    private var ghostView: ScaleView? = null
    /**
     * Pointer angle from the previous pinch move; 0 means no previous angle, and then no rotation
     * is applied.
     */
    var lastRota = 0F
    /**
     * Result of the last single-finger limits check; it starts as true before any move.
     */
    var isOutLimits = true

    init {
        val padding = 2.toPx()
        setPadding(padding, padding, padding, padding)
        // ViewGroups skip onDraw by default, so without this the selection frame would never be
        // painted.
        setWillNotDraw(false)
        paint.isAntiAlias = true
        paint.strokeWidth = 1.toPx().toFloat()
    }

    /**
     * Builds the image child once and reuses it. Source type 1 is decoded from a file path string;
     * any other type is handed to the global loader, and nothing loads when no listener is set.
     */
    private fun updateImageView() {
        if (data?.type != 0 && data?.type != 3 && data?.type != 4) {
            return
        }
        if (imageView == null) {
            imageView = SizeImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                maskColor = 0
            }.also {
                addView(it)
            }
        }
        imageView?.let {
            when (data?.loadSourceType) {
                1 -> {
                    it.setImageBitmap(
                        ResourceUtils.decodeFileWithConfig(data?.source?.toString())
                    )
                }
                else -> {
                    MediaConfig.globalListener?.loadInto(it, data?.source)
                }
            }
        }
    }

    /**
     * Creates the text child once. It shows the decorator's text when it has content, otherwise
     * the hint, in the decorator colour or black.
     */
    private fun updateText() {
        if (data?.type != 1 && data?.type != 2) {
            return
        }
        if (stickerText == null) {
            stickerText = LayoutInflater.from(context)
                .inflate(R.layout.media_core_view_scale_sticker_text, null, false) as TextView
            stickerText?.let {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    it,
                    1
                )
                // Uniform autosizing between sizes 5 and 200 in steps of 1, so the text grows or
                // shrinks with the view during a pinch.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 5, 200, 1, 2)
                addView(stickerText, LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))
            }
        }
        stickerText?.setTextColor(data?.color ?: Color.BLACK)
        stickerText?.text = if (data?.text?.hasText() == true) {
            data?.text
        } else {
            data?.textHint
        }
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180; the
     * change between moves drives the ghost rotation.
     */
    private fun calculateAngle(event: MotionEvent): Float {
        val deltaX = event.getX(0).toDouble() - event.getX(1)
        val deltaY = event.getY(0).toDouble() - event.getY(1)
        return Math.toDegrees(atan2(deltaY, deltaX)).toFloat()
    }

    /**
     * Euclidean distance between the first two pointers.
     */
    private fun calculateDistance(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = (event.getY(0) - event.getY(1)).toDouble()
        return sqrt(x * x + y * y).toFloat()
    }

    /**
     * Width-to-height ratio from the first layout; pinch resizing keeps it.
     */
    private var aspectRatio: Float = 0F
    private var minWidth: Int = 0
    private var maxWidth: Int = 0
    private var minHeight: Int = 0
    private var maxHeight: Int = 0
    /**
     * Ignores non-positive widths, leaving the previous bounds. Otherwise it derives the height
     * bound from the ratio; for example, max width 1080 with ratio 2 gives max height 540.
     */
    private fun setMaxScaleWidth(maxWidth: Int) {
        if (maxWidth <= 0) {
            return
        }
        this.maxWidth = maxWidth
        this.maxHeight = (maxWidth / aspectRatio).toInt()
    }

    /**
     * Predicts a decorator's size before it is shown. Type 4 uses its stored width and height,
     * type 1 measures its text, and every other type keeps the default square.
     */
    fun measureDecorator(decorator: Decorator?): Rect {
        var width = 100.toPx()
        var height = 100.toPx()
        when (decorator?.type) {
            4 -> {
                width = decorator.width ?: width
                height = decorator.height ?: height
            }
            1 -> {
                val str = if (decorator.text?.hasText() == true) {
                    decorator.text
                } else {
                    decorator.textHint
                }
                // Text width is capped at half the screen width, and the same cap limits the
                // height.
                val maxTextW = ScreenUtil.getScreenWidth() / 2
                val reqW = LineCountUtils.measureTextWidth(str, textSize).toInt()

                // The width is clamped between the default and the cap. On a 1080-wide screen the
                // cap is 540, so a 700 text width gives 540, a 300 width stays 300 and a 50 width
                // gives the default.
                width = if (reqW >= width) {
                    if (reqW > maxTextW) {
                        maxTextW
                    } else {
                        reqW
                    }
                } else {
                    width
                }
                // Doubles the measured height at the chosen width for a vertical margin.
                height = LineCountUtils.measureTextHeight(str, width, textSize) * 2
                if (height > maxTextW) {
                    height = maxTextW
                }
            }
        }

        return Rect(0, 0, width, height)
    }

    /**
     * Left edge of the frame in parent coordinates. With no rotation it shifts x by half the
     * growth over the decorator's initViewWidth. When rotated, it shifts by half the growth of the
     * native rotated bounding width over the view width. It then adds the image's left inset.
     */
    fun getFrameX(): Float {
        val frameLength = sqrt(width.toDouble() * width + height.toDouble() * height)
        val w = VideoConvertNative.ltGetRotatedW(width, height, this.rotation.toInt()).toInt()
        val frameX = if (rotation == 0F) {
            x - (width - (data?.initViewWidth ?: 0)) / 2
        } else {
            x - (w - width) / 2
        }
        return frameX + (imageView?.imageLeft ?: 0)
    }

    /**
     * Same derivation as getFrameX on the vertical axis, using the rotated bounding height and the
     * image's top inset.
     */
    fun getFrameY(): Float {
        val h = VideoConvertNative.ltGetRotatedH(width, height, this.rotation.toInt()).toInt()

        val frameY = if (rotation == 0F) {
            y - (height - (data?.intViewHeight ?: 0)) / 2
        } else {
            y - (h - height) / 2
        }

        return frameY + (imageView?.imageTop ?: 0)
    }

    /**
     * Text decorators have no image child, so they fall back to the view's own size.
     */
    fun getScaleImageHeight(): Int {
        return imageView?.imageHeight ?: height
    }

    fun getScaleImageWidth(): Int {
        return imageView?.imageWidth ?: width
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The frame is painted only while the view is selected.
        if (canvas == null || !selectedState) {
            return
        }

        // Lines are inset by this amount, and the corner dots use it as their radius, so the dots
        // stay inside the bounds.
        val w = 4.toPx().toFloat()

        paint.color = Color.WHITE
        // top line
        canvas.drawLine(w, w, width - w, w, paint)
        // bottom line
        canvas.drawLine(w, height - w, width - w, height - w, paint)
        // left line
        canvas.drawLine(w, w, w, height - w, paint)
        // right line
        canvas.drawLine(width - w, w, width - w, height - w, paint)

        // top left point
        canvas.drawCircle(w, w, w, paint)
        // top right point
        canvas.drawCircle(width - w, w, w, paint)
        // bottom left point
        canvas.drawCircle(w, height - w, w, paint)
        // bottom right point
        canvas.drawCircle(width - w, height - w, w, paint)
    }

    /**
     * On the first layout, it computes the min and max sizes from the laid-out size. Zero-size
     * layouts are not filtered here.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!layoutDone) {
            layoutDone = true
            aspectRatio = width * 1.0f / height
            minWidth = 10.toPx()
            minHeight = 10.toPx()
            setMaxScaleWidth(
                if (scaleMaxWidth > 0) {
                    scaleMaxWidth
                } else {
                    ((parent as? ViewGroup)?.width ?: 0)
                }
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Compares event.action directly, so secondary-pointer down and up events match no branch
        // and are only consumed.
        if (!selectedTouch) {
            return false
        }

        val rawX = event.rawX
        val rawY = event.rawY

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                invalidate()
                onTouchDownBlock?.invoke()
                downRawX = event.rawX
                lastRawX = downRawX
                downRawY = event.rawY
                lastRawY = downRawY
                // Width and height are integers, so the centre is halved with integer division
                // before x and y are added.
                touchCenterX = width / 2 + x
                touchCenterY = height / 2 + y
            }
            MotionEvent.ACTION_UP -> {
                // The ghost carried the visible rotation during the pinch, so it is copied back
                // before the ghost is removed and this view is shown again.
                if (ghostView != null) {
                    alpha = 1F
                    rotation = ghostView?.rotation ?: 0F
                    (parent as ViewGroup).removeView(ghostView)
                }
                lastRota = 0F
                ghostView = null
                isPinching = false
                lastPinchDistance = 0F

                val rawX = event.rawX
                val rawY = event.rawY

                // 这里判断是否为一个点击事件，如果一个完整的事件，手势的移动距离小于10，则视为一次点击事件
                val isClick = Math.abs(rawX - downRawX) < 10 && Math.abs(rawY - downRawY) < 10

                // A release counts as a click when the finger moved less than 10 raw pixels on
                // each axis. The up callback runs before the click callback.
                onTouchUpBlock?.invoke(isClick)
                if (isClick) {
                    onClickBlock?.invoke(this)
                }

                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture restores this view and drops the ghost, without a click.
                if (ghostView != null) {
                    alpha = 1F
                    rotation = ghostView?.rotation ?: 0F
                    (parent as? ViewGroup)?.removeView(ghostView)
                }
                lastRota = 0F
                ghostView = null
                isPinching = false
                lastPinchDistance = 0F
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                invalidate()
                val pointerCount = event.pointerCount
                // The ghost is created on the first two-finger move and the view is scaled only on
                // later moves, so the first move just seeds the distance and angle.
                if (pointerCount >= 2) {
                    onScale?.invoke()
                    isPinching = true
                    val distance = calculateDistance(event)
                    val angle = calculateAngle(event)
                    if (ghostView == null) {
                        ghostView = ScaleView(context)
                        ghostView?.apply {
                            x = this@ScaleView.x
                            y = this@ScaleView.y
                            rotation = this@ScaleView.rotation
                            data = this@ScaleView.data
                            background = this@ScaleView.background
                            selectedState = this@ScaleView.selectedState
                            scaleMaxWidth = this@ScaleView.scaleMaxWidth

                            layoutParams = ViewGroup.LayoutParams(this@ScaleView.width, this@ScaleView.height)
                        }?.also {
                            // Inserting at this view's index places the ghost just before it in
                            // drawing order.
                            val index = (parent as ViewGroup).indexOfChild(this)
                            (parent as ViewGroup).addView(ghostView, index)
                        }
                        // Hides this view while the ghost stands in for it; ACTION_UP and
                        // ACTION_CANCEL restore it.
                        alpha = 0F
                    } else {
                        // Spreading the fingers makes the difference negative and grows the view.
                        // For example, from 200 to 230 the width grows by 30, and with a ratio of
                        // 2 the height grows by 15.
                        var dis = (lastPinchDistance - distance)
                        val lp = layoutParams.apply {
                            width = (width - dis).toInt()
                            height = (height - dis / aspectRatio).toInt()
                            // Both dimensions snap to the max pair when either exceeds its max,
                            // otherwise to the min pair when either is below its min.
                            if (width > maxWidth || height > maxHeight) {
                                width = maxWidth
                                height = maxHeight
                            } else if (width < minWidth || height < minHeight) {
                                width = minWidth
                                height = minHeight
                            }
                        }
                        layoutParams = lp

                        // Recentres on the touch-down centre using the view's laid-out width,
                        // which changes only after the new layout params are applied.
                        x = touchCenterX - width / 2
                        ghostView?.x = x
                        y = touchCenterY - height / 2
                        ghostView?.y = y

                        ghostView?.selectedState = selectedState

                        ghostView?.layoutParams = ghostView?.layoutParams?.apply {
                            width = lp.width
                            height = lp.height
                        }

                        // Applies only the angle change since the previous move, so the ghost
                        // turns with the fingers from the orientation it started in.
                        if (lastRota != 0F) {
                            dis = lastRota - angle
                            ghostView?.rotation = (ghostView?.rotation ?: 0F) - dis
                        }
                    }

                    lastRota = angle
                    lastPinchDistance = distance
                } else if (!isPinching && pointerCount == 1) {

                    // 移动大于1/2 touch slop即认为触发了移动事件
                    if (abs(rawX - downRawX) >= touchSlop || abs(rawY - downRawY) >= touchSlop) onTouchMoveBlock?.invoke()

                    // 解决坐标为-1的bug
                    if (rawX != -1F && rawY != -1F) {

                        // Raw points of -1 were skipped above; the in-box or out-of-box callback
                        // receives the raw point.
                        if (rawY < minY || rawY > maxY || rawX < minX || rawX > maxX) {
                            isOutLimits = true
                            onOutLimitsBlock?.invoke(rawX, rawY)
                        } else {
                            isOutLimits = false
                            onInnerLimitsBlock?.invoke(rawX, rawY)
                        }
                    }

                    // Moves the view by the raw delta since the previous event and then stores the
                    // new reference point.
                    val tempX = rawX - lastRawX + x
                    val tempY = rawY - lastRawY + y
                    x = tempX
                    lastRawX = rawX
                    y = tempY
                    lastRawY = rawY
                }
            }
        }
        return true
    }

    /**
     * Makes the next layout pass recompute the aspect ratio and size bounds from the current size.
     */
    fun markLayoutDirty() {
        layoutDone = false
    }
}
