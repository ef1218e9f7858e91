/*
 * Draws a filled dot at the centre of the view, plus a ring around it that is drawn in strokeColor
 * only while the view is selected. Changes to color or strokeColor redraw immediately through
 * their setters.
 */
package com.syralia.media.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.syralia.ext.toPx

import kotlin.jvm.JvmOverloads

class PointView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    var strokeWidth = 2f.toPx()
    /**
     * Outer extent of the ring; the stroke circle is drawn strokeWidth inside it.
     */
    var strokeRadius = 13f.toPx()
    var radius = 5f.toPx()

    /**
     * Null is drawn as transparent.
     */
    var strokeColor: Int? = 0x00000000.toInt()
        set(value) {
            field = value
            invalidate()
        }

    var color: Int? = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    init {
        // Paint stroke width is taken once here, so later changes to strokeWidth do not affect
        // drawing.
        paint.strokeWidth = strokeWidth.toFloat()
        paint.isAntiAlias = true
        paint.color = color ?: Color.WHITE
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            val cx = width / 2.0f
            val cy = height / 2.0f

            canvas.save()
            // 圆点
            paint.color = color ?: Color.WHITE
            paint.style = Paint.Style.FILL
            canvas.drawCircle(cx, cy, radius.toFloat(), paint)

            // 外边框
            paint.color = if (isSelected) strokeColor ?: 0x00000000 else Color.TRANSPARENT
            paint.style = Paint.Style.STROKE
            // With strokeRadius 26 px and a 4 px stroke, the ring is centred at 22 px, and because
            // a stroke straddles its path, it spans 20 to 24 px.
            canvas.drawCircle(cx, cy, strokeRadius - paint.strokeWidth, paint)

            canvas.restore()
        }

    }
}
