package com.syralia.media.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that reports where its image is drawn inside it (after scaleType), and shades the
 * rest of the view with maskColor (0 shades nothing).
 */
class SizeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    var maskColor: Int = Color.parseColor("#7f000000")
        set(value) {
            field = value
            invalidate()
        }

    private val maskPaint = Paint()

    /** The drawn image's bounds in this view; the whole view while there is no image. */
    private fun imageBounds(): RectF {
        val d = drawable ?: return RectF(0f, 0f, width.toFloat(), height.toFloat())
        val bounds = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        imageMatrix.mapRect(bounds)
        bounds.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        return bounds
    }

    val imageLeft: Int get() = imageBounds().left.toInt()

    val imageTop: Int get() = imageBounds().top.toInt()

    val imageWidth: Int get() = imageBounds().width().toInt()

    val imageHeight: Int get() = imageBounds().height().toInt()

    /** The drawn image's bounds in this view, as a Rect. */
    val size: Rect get() = Rect(imageLeft, imageTop, imageLeft + imageWidth, imageTop + imageHeight)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (maskColor == 0 || drawable == null) return
        val r = imageBounds()
        val w = width.toFloat()
        val h = height.toFloat()
        maskPaint.color = maskColor
        canvas.drawRect(0f, 0f, w, r.top, maskPaint)
        canvas.drawRect(0f, r.bottom, w, h, maskPaint)
        canvas.drawRect(0f, r.top, r.left, r.bottom, maskPaint)
        canvas.drawRect(r.right, r.top, w, r.bottom, maskPaint)
    }
}
