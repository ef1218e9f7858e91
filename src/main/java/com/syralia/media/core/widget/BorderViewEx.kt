/*
 * Draws an optional anti-aliased outline around the whole view. setShowBorder stores the flag and
 * invalidates, so the next onDraw reaches drawBorder, which resizes one reused rectangle to the
 * current width and height before stroking it.
 */
package com.syralia.media.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.syralia.ext.toPx

class BorderViewEx @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val borderPaint = Paint().also {
        it.color = Color.parseColor("#3BC3FF")
        it.style = Paint.Style.STROKE
        it.isAntiAlias = true
        // The stroke is centered on the rectangle's edge, so the outer half of this width falls
        // outside the view and is clipped.
        it.strokeWidth = 4.toPx().toFloat()

    }

    private val borderRect = RectF()

    private var showBorder = false

    private fun drawBorder(canvas: Canvas) {
        if (!showBorder) return
        borderRect.left = 0f
        borderRect.top = 0f
        borderRect.right = width.toFloat()
        borderRect.bottom = height.toFloat()
        canvas.drawRect(borderRect, borderPaint)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { drawBorder(it) }
    }

    fun setShowBorder(show: Boolean) {
        this.showBorder = show
        // Without invalidate the change would only show on some later redraw.
        invalidate()
    }

    fun isShowBorder() = showBorder

}
