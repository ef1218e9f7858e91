/*
 * A tab label that draws its text in bold and, while selected, draws a rounded indicator bar
 * centred under the text. The indicator colour and size are read once in init through setParams.
 * setSelected then restyles the text and triggers a redraw. onDraw checks isSelected to decide
 * whether to paint the bar. createTabs builds one tab for each string resource it is given.
 */
package com.syralia.gift.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatTextView
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.gift.R

class GiftsTypeTab @JvmOverloads constructor(
        context: Context
) : AppCompatTextView(context) {
    /**
     * Fill paint shared by the indicator line and its two end circles.
     */
    private val indicatorPaint = Paint()
    private var indicatorWidth = 0f
    private var indicatorHeight = 0f

    init {
        indicatorPaint.isAntiAlias = true
        indicatorPaint.style = Paint.Style.FILL
        includeFontPadding = false
        // The colour and both sizes come from resources, so the indicator width and height are in
        // pixels.
        setParams(R.color.base_orange_ff8130, R.dimen.dp_24, R.dimen.dp_4)
    }

    private fun setParams(@ColorRes indicatorColorRes: Int, @DimenRes indicatorWidthRes: Int, @DimenRes indicatorHeightRes: Int) {
        val indicatorColor = context.resources.getColor(indicatorColorRes)
        indicatorWidth = context.resources.getDimension(indicatorWidthRes)
        indicatorHeight = context.resources.getDimension(indicatorHeightRes)
        // The stroke width equals the indicator height, so the line is as thick as the end circles
        // are wide.
        indicatorPaint.strokeWidth = indicatorHeight / 1f
        indicatorPaint.color = indicatorColor
    }

    override fun onDraw(canvas: Canvas) {
        // This is set on the text paint before super.onDraw, so the text itself is drawn bold.
        paint.isFakeBoldText = true
        super.onDraw(canvas)
        if (isSelected) {
            // The bar is centred horizontally, so for a 100px-wide view and a 24px indicator it
            // runs from x=38 to x=62. It sits on y = height - indicatorHeight, and the stroke
            // extends half its thickness above and below that line.
            canvas.drawLine(width / 2f - indicatorWidth / 2f, height - indicatorHeight, width / 2f + indicatorWidth / 2f,
                    height - indicatorHeight, indicatorPaint)
            // Circles of radius indicatorHeight/2 at both ends of the line give the bar rounded
            // caps.
            canvas.drawCircle(width / 2f - indicatorWidth / 2f, height - indicatorHeight, indicatorHeight / 2f, indicatorPaint)
            canvas.drawCircle(width / 2f + indicatorWidth / 2f, height - indicatorHeight, indicatorHeight / 2f, indicatorPaint)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Colour, 16sp size and centring are applied only here, so a tab keeps its default styling
        // until setSelected is called on it.
        setTextColor(ResourceUtils.getColor(context, if (selected) R.color.base_orange_ff8130 else R.color.base_text_a6afb7))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        gravity = Gravity.CENTER
        // This forces onDraw to run again, so the indicator appears or disappears with the new
        // state.
        invalidate()
    }

    companion object {
        /**
         * Tabs come back in argument order with wrap-content width and full parent height; no
         * resource ids give an empty list.
         */
        fun createTabs(context: Context, vararg tabRes: Int): List<GiftsTypeTab> {
            return tabRes.map {
                GiftsTypeTab(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setText(it)
                }
            }
        }
    }
}
