/*
 * Provides an open ImageSpan that centres any Drawable vertically on its text line: getSize fits
 * the line metrics to the drawable's height, and draw translates the canvas so the image sits
 * midway between the line's top and bottom.
 */
package com.syralia.helper.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 居中图像跨度。
 */
open class CenteredDrawableSpan(drawable: Drawable?, verticalAlignment: Int = ImageSpan.ALIGN_BASELINE) :
    ImageSpan(drawable?.apply {
        /**
         * draw and getSize read the bounds, so a drawable is sized to its intrinsic width and
         * height; a null one becomes a ColorDrawable with empty bounds, giving a zero-width span.
         */
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    } ?: ColorDrawable(), verticalAlignment) {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val b = drawable
        val fontHeight = bottom - top
        val imageHeight = b?.bounds?.bottom?: 0
        // For top 0, bottom 50 and an image 30 high, the canvas moves down 10, leaving equal space
        // above and below.
        val transY = (fontHeight - imageHeight) / 2 + top
        canvas.save()
        canvas.translate(x, transY.toFloat())
        b?.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        if (fontMetricsInt != null) {
            val drawableRect = drawable!!.bounds
            val textHeight = paint.fontMetricsInt.run {
                bottom - top
            }
            val drawableHeight = drawableRect.bottom - drawableRect.top

            // Ascent and descent together span the drawable height, centred a quarter of the text
            // height above the baseline; drawable 24 and text 40 give ascent -22 and descent 2.
            val designedHeight = drawableHeight / 2 + textHeight / 4
            val top = - designedHeight
            fontMetricsInt.ascent = top
            fontMetricsInt.top = top
            fontMetricsInt.bottom = drawableHeight / 2 - textHeight / 4
            fontMetricsInt.descent = drawableHeight / 2 - textHeight / 4
            // Width is bounds.right, which equals the drawable width because the constructor sets
            // bounds starting at x 0.
            return drawableRect.right
        }
        return super.getSize(paint, text, start, end, fontMetricsInt)
    }

}
