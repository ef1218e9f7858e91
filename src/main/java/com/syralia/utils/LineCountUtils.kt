/*
 * Predicts how many lines a TextView's text will take at a given width, and measures plain
 * strings. It builds a StaticLayout from the view's own text, paint, line spacing, font padding
 * and ellipsize settings. On Android M and newer it uses StaticLayout.Builder, which also copies
 * break strategy, hyphenation and justification. Older releases use the deprecated constructor
 * instead. The line count is then capped by the view's maxLines. The measuring helpers use a new
 * paint whose size is converted from sp by DensityUtils.
 */
package com.syralia.utils

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.widget.TextView

/**
 * Textview 行数计算
 */
object LineCountUtils {

    /**
     * 除法向上取整
     */
    private fun divideRoundUp(numerator: Int, denominator: Int): Int {
        // Integer division truncates, so a remainder adds one. For example, 10 / 3 gives 3 with
        // remainder 1, so the result is 4. A denominator of 0 throws ArithmeticException.
        var r = numerator / denominator
        if (numerator % denominator != 0) {
            ++r
        }

        return r
    }

    /** 添加line动态构建 */
    @Suppress("DEPRECATION")
    private fun createStaticLayout(textView: TextView, widthConstraint: Int): StaticLayout {
        // The last argument is the ellipsized width, set to the same width as the layout.
        return StaticLayout(textView.text, 0, textView.text.length, textView.paint, widthConstraint, Layout.Alignment.ALIGN_NORMAL, textView.lineSpacingMultiplier, textView.lineSpacingExtra, textView.includeFontPadding, textView.ellipsize, widthConstraint)
    }

    /**
     * The Builder API needs API 23; getMaxLineCount only calls this on M or newer, so the lint
     * check is suppressed.
     */
    @SuppressLint("NewApi")
    private fun buildLayoutWithBuilder(textView: TextView, widthConstraint: Int): StaticLayout {

        // A maxLines value of -1 is treated as no limit and passed to the builder as
        // Int.MAX_VALUE.
        val maxLines = if (textView.maxLines == -1) Int.MAX_VALUE else textView.maxLines
        val builder = StaticLayout.Builder.obtain(textView.text, 0, textView.text.length, textView.paint, widthConstraint)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
                .setIncludePad(textView.includeFontPadding)
                .setBreakStrategy(textView.breakStrategy)
                .setHyphenationFrequency(textView.hyphenationFrequency)
                .setMaxLines(maxLines)

        // justificationMode exists only from Android O, so older devices keep the builder's
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.justificationMode)
        }

        // Ellipsizing is applied only when the view has no key listener, so editable text is laid
        // out in full.
        if (textView.ellipsize != null && textView.keyListener == null) {
            builder.setEllipsize(textView.ellipsize)
                    .setEllipsizedWidth(widthConstraint)
        }

        return builder.build()
    }

    /**
     * 获取textview 最大行数
     *
     * width 控件宽度
     */
    fun getMaxLineCount(textView: TextView?, width: Int?): Int {

        val availableWidth = width ?: 0

        if (textView == null || availableWidth <= 0) return 0

        // Compound padding includes compound drawables. For example, width 300 with 20 on each
        // side lays out text in 260.
        val widthConstraint = availableWidth - textView.compoundPaddingLeft - textView.compoundPaddingRight
        val layout = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            buildLayoutWithBuilder(textView, widthConstraint)
        } else {
            createStaticLayout(textView, widthConstraint)
        }

        // 取实际行数与最大行数中较小者
        val lineCount = layout.lineCount
        // On the Builder path the layout is already limited by maxLines, so this step mainly
        // matters for the pre-M constructor.
        val maxLines = textView.maxLines
        // For example, a layout of 5 lines with maxLines 3 returns 3, and with maxLines -1 it
        // returns 5.
        return if (maxLines == -1 || maxLines > lineCount) {
            lineCount
        } else {
            textView.maxLines
        }

    }


    /**
     * 计算文本的长度
     */
    fun measureTextWidth(text: String?, txtSize: Float = 15f): Float {

        val paint = TextPaint()
        // txtSize is in sp; DensityUtils converts it to pixels for the paint.
        paint.textSize = DensityUtils.spToPx(txtSize)

        val str = text ?: ""
        return paint.measureText(str)
    }

    /**
     * 测量字符串的宽高
     */
    fun getTextBounds(text: String?, txtSize: Float = 15f): Rect {

        val bounds = Rect()
        val paint = Paint()
        paint.textSize = DensityUtils.spToPx(txtSize)

        val str = text ?: ""
        // getTextBounds gives the tight box around the glyphs, so its height can be smaller than
        // the font's line height.
        paint.getTextBounds(str, 0, str.length, bounds)
        return bounds
    }

    /**
     * 自定义计算文本到一定宽度下的高度大小
     */
    @Suppress("unused")
    fun measureTextHeight(text: String?, maxHeight: Int, txtSize: Float = 15f): Int {

        // maxHeight is used as the available line width. The number of lines is ceil(textWidth /
        // maxHeight), multiplied by one line's bounds height. For example, width 250 and maxHeight
        // 100 give 3 times the height. A maxHeight of 0 throws in divideRoundUp.
        val lineWidth = maxHeight.toDouble()
        val textBounds = getTextBounds(text, txtSize)
        return textBounds.height() * divideRoundUp(textBounds.width(), lineWidth.toInt())
    }
}
