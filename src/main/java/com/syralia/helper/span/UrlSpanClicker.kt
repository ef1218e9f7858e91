package com.syralia.helper.span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

/**
 * @param url           要传入的链接
 * @param linkColor     链接颜色
 * @param isUnderlineText  是否需要添加下划线
 */
class UrlSpanClicker(
    url: String?,
    var linkColor: Int? = Color.BLUE,
    var isUnderlineText: Boolean? = false,
    private val block: ((url: String) -> Unit)?
) : URLSpan(url ?: "") {


    /**
     * The block receives the span's url, which is empty when null was passed in.
     */
    override fun onClick(widget: View) {
        block?.invoke(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // A null linkColor falls back to the paint's default link color.
        ds.color = linkColor ?: ds.linkColor
        ds.isUnderlineText = isUnderlineText ?: false
    }

}
