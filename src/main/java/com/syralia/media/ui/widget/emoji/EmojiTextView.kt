/*
 * Draws a single string centred in the view, with the text size set from the width it measures.
 * Nothing is drawn until a positive width has been measured.
 */
package com.syralia.media.ui.widget.emoji

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.syralia.ext.toPx

class EmojiTextView : View {
    private var textReady = false
    var text: String? = null
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint()

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val c = text.orEmpty()
        if (canvas == null || !textReady || TextUtils.isEmpty(c)) return
        val x = (width - paint.measureText(c)) / 2
        // The baseline is centred vertically, so with height 100, ascent -40 and descent 10, y =
        // (100 + 30) / 2 = 65.
        val y = (height - (paint.descent() + paint.ascent())) / 2
        canvas.drawText(c, x, y, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredWidth > 0) {
            // A measured width of 100 with 5.toPx() equal to 10 gives a text size of 60.
            paint.textSize = measuredWidth - 5.toPx().toFloat() * 4
            textReady = true
        }
    }
}
