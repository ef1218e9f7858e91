package com.syralia.helper.span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 能设置颜色的可点击Span
 */
class ClickableColorSpan(
    var linkColor: Int? = Color.BLUE,
    var underlined: Boolean? = false,
    private val block: (url: String) -> Unit
) : ClickableSpan() {

    /**
     * Only sets a click listener on the widget; the block always receives an empty string.
     */
    override fun onClick(widget: View) {
        widget.setOnClickListener {
            block("")
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // A null linkColor keeps the paint's link color, and a null underline flag means no
        // underline.
        ds.color = linkColor ?: ds.linkColor
        ds.isUnderlineText = underlined ?: false
    }

}
