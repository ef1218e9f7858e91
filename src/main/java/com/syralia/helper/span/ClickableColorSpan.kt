package com.syralia.helper.span

import android.graphics.Color
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * 能设置颜色的可点击Span
 */
class ClickableColorSpan(
    var linkColor: Int? = Color.BLUE,
    var underlined: Boolean? = false,
    private val block: (url: String) -> Unit
) : ClickableSpan() {

    /**
     * Invokes the block with the text covered by this span, or an empty string if it cannot be found.
     */
    override fun onClick(widget: View) {
        val text = (widget as? TextView)?.text as? Spanned
        val start = text?.getSpanStart(this) ?: -1
        val end = text?.getSpanEnd(this) ?: -1
        block(if (text != null && start >= 0 && end >= start) text.subSequence(start, end).toString() else "")
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // A null linkColor keeps the paint's link color, and a null underline flag means no
        // underline.
        ds.color = linkColor ?: ds.linkColor
        ds.isUnderlineText = underlined ?: false
    }

}
