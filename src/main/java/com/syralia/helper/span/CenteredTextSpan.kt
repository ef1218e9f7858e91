/*
 * Draws a text range with a copy of the line's paint resized to this span's textSize through
 * DensityUtils.dpToPx, and shifts the baseline so the resized text sits in the vertical middle of
 * the line; getSize reports the width measured at that same size.
 */
package com.syralia.helper.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan

import com.syralia.utils.DensityUtils

class CenteredTextSpan(private val textSize: Int = 14) : ReplacementSpan() {

    private fun createScaledPaint(paint: Paint): TextPaint {
        return TextPaint(paint).apply {
            this.textSize = DensityUtils.dpToPx(this@CenteredTextSpan.textSize).toFloat()
        }
    }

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
        val scaledPaint = createScaledPaint(paint)
        // 测量scaledPaint的高度
        val scaledFontMetricsInt = scaledPaint.fontMetricsInt

        // 计算居中位置
        val scaledY = y + scaledFontMetricsInt.ascent + y + scaledFontMetricsInt.descent
        // Moves the baseline by the gap between the text's middle and the line's middle: y=40,
        // ascent=-30, descent=8, top=0, bottom=50 gives 58/2-50/2=4, so adjustedY=36.
        val originY = top + bottom
        // 调整 y 使字符串垂直居中
        val adjustedY = y - (scaledY / 2 - originY / 2)
        // 使用 scaledPaint 绘制
        canvas.drawText(text ?: "", start, end, x, adjustedY.toFloat(), scaledPaint)

    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val scaledPaint = createScaledPaint(paint)
        return scaledPaint.measureText(text, start, end).toInt()
    }
}
