/*
 * Draws a bitmap inline in text, centred vertically on its line: getSize reshapes the line's font
 * metrics around the image, and draw places the image midway between the line's top and bottom.
 */
package com.syralia.helper.span

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

import com.syralia.utils.AppContextProvider

class CenteredBitmapSpan(bitmap: Bitmap) :
    ImageSpan(AppContextProvider.getContext(), bitmap) {


    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val b = drawable
        val fontHeight = bottom - top
        val imageHeight: Int = b?.bounds?.bottom ?: 0
        // Centres the image in the line box, taking its height from bounds.bottom; for top 0,
        // bottom 60 and a 40-high image, transY is 10.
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

            // Makes the line exactly as tall as the drawable, raised a quarter of the text height
            // above the baseline; drawable 40 and text 32 give top -28 and bottom 12.
            val designedHeight = drawableHeight / 2 + textHeight / 4
            val top = - designedHeight
            fontMetricsInt.ascent = top
            fontMetricsInt.top = top
            fontMetricsInt.bottom = drawableHeight / 2 - textHeight / 4
            fontMetricsInt.descent = drawableHeight / 2 - textHeight / 4
            return drawableRect.right
        }
        return super.getSize(paint, text, start, end, fontMetricsInt)
    }

}
