/*
 * One SpanBuilder segment: text, image source, link, style, click callback.
 */
package com.syralia.helper.span

data class SpanNode(
    var content: String? = "",
    var imageSource: Any? = null,
    var url: String? = null,
    var spanStyle: SpanStyle? = null,
    var clickable: ((String) -> Unit)? = null
)
