package com.syralia.helper.span

/**
 * Each null field means the style is not applied. A false value is only honoured for bold and
 * italic.
 */
data class SpanStyle(
    // 字体颜色
    var color: Int? = null,
    // 字体大小
    var textSize: Int? = null,
    // 背景颜色
    var bgColor: Int? = null,
    // 是否为粗体
    var bold: Boolean? = null,
    // 是否为斜体
    var italic: Boolean? = null,
    // 是否设置下划线
    var underline: Boolean? = null,
    // 是否设置删除线
    var strikethrough: Boolean? = null
)
