/*
 * Adds TextView helpers for measuring line count, copying text to the clipboard and setting
 * compound drawables; drawableRes resolves ids through ResourceUtils and hands off to drawable,
 * which gives each drawable its intrinsic bounds first.
 */
package com.syralia.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.DrawableRes

import com.syralia.utils.LineCountUtils
import com.syralia.utils.ResourceUtils

/**
 * 获取文本行数
 */
fun TextView.calLines(textWidth: Int = this.width): Int {
    return LineCountUtils.getMaxLineCount(this, textWidth)
}

/**
 * 复制文本内容
 */
fun TextView.copy() {
    // The safe cast makes a missing clipboard service skip the copy silently.
    val clipboardManager = this.context.getSystemService(
        Context.CLIPBOARD_SERVICE
    ) as? ClipboardManager
    val clipData = ClipData.newPlainText("", this.text)
    clipboardManager?.setPrimaryClip(clipData)
}

/**
 * This method does not resolve resource by type
 */
fun TextView.drawable(
    left: Drawable? = null,
    top: Drawable? = null,
    right: Drawable? = null,
    bottom: Drawable? = null
) {
    // Bounds must be set here because setCompoundDrawables does not size drawables itself.
    left?.run { setIntrinsicBounds(left) }
    top?.run { setIntrinsicBounds(top) }
    right?.run { setIntrinsicBounds(right) }
    bottom?.run { setIntrinsicBounds(bottom) }
    // A null side clears any drawable already on that side.
    setCompoundDrawables(left, top, right, bottom)
}

/** Sizes the drawable to its intrinsic size, as setCompoundDrawables needs bounds. */
private fun setIntrinsicBounds(drawable: Drawable) {
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
}

fun TextView.drawableRes(
    @DrawableRes left: Int? = 0,
    @DrawableRes top: Int? = 0,
    @DrawableRes right: Int? = 0,
    @DrawableRes bottom: Int? = 0
) {
    drawable(
        left.getDrawableFromResource(),
        top.getDrawableFromResource(),
        right.getDrawableFromResource(),
        bottom.getDrawableFromResource()
    )
}

private fun Int?.getDrawableFromResource(): Drawable? {
    // Null and 0 both mean no drawable, so the default arguments clear all four sides.
    if (this == null || this == 0) return null
    return ResourceUtils.getDrawable(this)
}
