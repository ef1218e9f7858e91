/*
 * Builds styled Android text from a queue of segments. Each append method only adds a SpanNode to
 * the nodes list and returns the builder for chaining, and nothing is rendered until build. build
 * replays the nodes in insertion order into a fresh SpannableStringBuilder, where applyNode
 * appends a node's text and then lays every span for that node over the range it just appended.
 * Images, links, click handlers and SpanStyle flags each become separate spans on that same range.
 */
package com.syralia.helper.span

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Log

import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toDrawable

import com.syralia.utils.ResourceUtils
import com.syralia.utils.appContext

import java.io.File

class SpanBuilder {
    private val logTag = "SpanBuilder"
    /**
     * Segments in output order. build reads but never clears this list, so repeated build calls
     * reproduce the same text, and later appends show up in every subsequent build.
     */
    private val nodes = mutableListOf<SpanNode>()

    /**
     * Picks the source by runtime type: an Int is read as a drawable resource, while a String
     * path, File path or the Uri's path is decoded by ResourceUtils.decodeFileWithConfig and
     * wrapped with the app resources. Null or any other type matches no branch and only logs an
     * error, so the node keeps its text without an image.
     */
    private fun appendImageSource(image: Any?, builder: SpannableStringBuilder, start: Int) {
        when (image) {
            is Int -> {
                applySpan(builder, start, CenteredDrawableSpan(ResourceUtils.getDrawable(image)))
            }

            is String -> {
                applySpan(builder, start, CenteredDrawableSpan(ResourceUtils.decodeFileWithConfig(image)?.toDrawable(appContext.resources)))
            }

            is Bitmap -> {
                applySpan(builder, start, CenteredDrawableSpan(image.toDrawable(appContext.resources)))
            }

            is Drawable -> {
                applySpan(builder, start, CenteredDrawableSpan(image))
            }

            is File -> {
                applySpan(builder, start, CenteredDrawableSpan(ResourceUtils.decodeFileWithConfig(image.path)?.toDrawable(appContext.resources)))
            }

            is Uri -> {
                applySpan(builder, start, CenteredDrawableSpan(ResourceUtils.decodeFileWithConfig(image.path)?.toDrawable(appContext.resources)))
            }

            else -> {
                Log.e(logTag, "不支持该类型数据")
            }
        }
    }

    /**
     * Covers from start to the current end, which is the whole text of the node being applied; the
     * exclusive end keeps text appended by later nodes out of this span.
     */
    private fun applySpan(builder: SpannableStringBuilder, start: Int, span: CharacterStyle) {
        builder.setSpan(span, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * start is taken before the append, so every span of this node covers exactly its own text:
     * with 3 chars already built and content "there", the spans cover 3 to 8. A null content
     * appends nothing.
     */
    private fun applyNode(builder: SpannableStringBuilder, node: SpanNode) {
        val start = builder.length
        builder.append(node.content ?: "")
        appendImageSource(node.imageSource, builder, start)
        node.url?.let {
            applySpan(builder, start, UrlSpanClicker(it, node.spanStyle?.color, node.spanStyle?.underline ?: null, node.clickable))
        }
        // A node with both url and clickable gets two click spans, the UrlSpanClicker above and
        // this ClickableColorSpan.
        node.clickable?.let {
            applySpan(builder, start, ClickableColorSpan(node.spanStyle?.color, node.spanStyle?.underline ?: null, it))
        }
        // Only color goes through ResourceUtils.getColor; bgColor is applied as the raw value
        // given.
        node.spanStyle?.let { style ->
            style.color?.also { color -> applySpan(builder, start, ForegroundColorSpan(ResourceUtils.getColor(color))) }
            style.bgColor?.also { color -> applySpan(builder, start, BackgroundColorSpan(color)) }
            // textSize adds two spans of the same size: AbsoluteSizeSpan, whose true flag reads it
            // as dip, and CenteredTextSpan, which redraws the range itself at that size,
            // vertically centred.
            style.textSize?.also { size ->
                applySpan(builder, start, AbsoluteSizeSpan(size, true))
                applySpan(builder, start, CenteredTextSpan(size))
            }
            // Null or false skips the underline, and the same goes for strikethrough.
            style.underline?.takeIf { it }?.also { applySpan(builder, start, UnderlineSpan()) }
            style.strikethrough?.takeIf { it }?.also { applySpan(builder, start, StrikethroughSpan()) }
            applyStyle(style, builder, start)
        }
    }

    private fun applyStyle(style: SpanStyle, builder: SpannableStringBuilder, start: Int) {
        // Bold with italic becomes one BOLD_ITALIC span. Otherwise each flag that is true
        // adds its own StyleSpan.
        when {
            style.bold == true && style.italic == true -> {
                applySpan(builder, start, StyleSpan(Typeface.BOLD_ITALIC))
            }

            else -> {
                style.bold?.takeIf { it }?.let { applySpan(builder, start, StyleSpan(Typeface.BOLD)) }
                style.italic?.takeIf { it }?.let { applySpan(builder, start, StyleSpan(Typeface.ITALIC)) }
            }
        }
    }

    /**
     * Used by the image append methods, so those nodes never carry a url or SpanStyle and their
     * text gets no color, size or typeface.
     */
    private fun addNode(
        content: String? = "",
        imageSource: Any? = "",
        clickable: ((v: String) -> Unit)? = null
    ) =
        nodes.add(SpanNode(content, imageSource, clickable = clickable))

    /**
     * 追加一个图片
     *
     * 如果需要添加带意义的空格可以使用带空格的字符串，例如" "
     *
     * @param content 图片还追加一个文本内容
     * @param bitmap 图片
     * @param clickable 是否可以点击
     *
     * */
    fun appendBitmap(content: String? = "", bitmap: Bitmap? = null, clickable: ((v: String) -> Unit)? = null) = apply {
        addNode(content, bitmap, clickable)
    }

    /**
     * 追加一个图片
     *
     * 如果需要添加带意义的空格可以使用带空格的字符串，例如" "
     *
     * @param content 图片还追加一个文本内容
     * @param drawable  图片
     * @param clickable 是否可以点击
     *
     * */
    fun appendDrawable(content: String? = "", drawable: Drawable? = null, clickable: ((v: String) -> Unit)? = null) = apply {
        addNode(content, drawable, clickable)
    }

    /**
     * 追加一个图片
     *
     * 如果需要添加带意义的空格可以使用带空格的字符串，例如" "
     *
     * @param content 图片还追加一个文本内容
     * @param file  图片
     * @param clickable 是否可以点击
     *
     * */
    fun appendFile(content: String? = "", file: File? = null, clickable: ((v: String) -> Unit)? = null) = apply {
        addNode(content, file, clickable)
    }


    /**
     * 追加资源文件图片，需要自行处理图片开始
     *
     * 如果需要添加带意义的空格可以使用带空格的字符串，例如" "
     *
     * @param content 图片还追加一个文本内容
     * @param resource 资源文件
     *
     * */
    fun appendResource(content: String? = "", @DrawableRes resource: Int? = null) = apply {
        addNode(content, resource)
    }

    /**
     * 追加资源文件图片，需要自行处理图片开始
     *
     * 如果需要添加带意义的空格可以使用带空格的字符串，例如" "
     *
     * @param content 图片还追加一个文本内容
     * @param resource 资源文件
     * @param clickable 是否可以点击
     *
     * */
    fun appendClickableResource(content: String? = "", @DrawableRes resource: Int? = null, clickable: ((view: String) -> Unit)? = null) = apply {
        addNode(content, resource, clickable)
    }

    /**
     * 追加一个以地址字符串表示的图片
     *
     * @param content 图片还追加一个文本内容
     *
     * @param url 图片地址
     *
     * @param clickable 是否可以点击
     *
     * */
    fun appendLink(content: String? = "", url: String? = null, clickable: ((view: String) -> Unit)? = null) = apply {
        // url is stored as the node's imageSource, not its url, so it is decoded like a file path
        // in appendImageSource and no UrlSpanClicker is added.
        addNode(content, url, clickable)
    }

    /**
     * 追加一个字符串资源
     *
     * @param resource 字符串资源id
     *
     * @param spanStyle 字符串样式，支持文本颜色、背景颜色、文本大小、加粗、斜体、下划线、删除线
     *
     * */
    fun appendStringResource(resource: Int, spanStyle: SpanStyle? = null) = apply {
        // The string is resolved now, at append time, not during build.
        nodes.add(SpanNode(ResourceUtils.getString(resource), spanStyle = spanStyle))
    }

    /**
     * 追加一个字符串资源，支持设置点击事件
     *
     * @param resource 字符串资源id
     *
     * @param spanStyle 字符串样式，支持文本颜色、背景颜色、文本大小、加粗、斜体、下划线、删除线
     *
     * @param clickable 是否可以点击
     *
     * */
    fun appendClickableStringResource(resource: Int, spanStyle: SpanStyle? = null, clickable: ((view: String) -> Unit)? = null) = apply {
        nodes.add(SpanNode(ResourceUtils.getString(resource), spanStyle = spanStyle, clickable = clickable))
    }

    /**
     * 追加一个可以设置样式的文本
     *
     * @param content 文本
     *
     * @param spanStyle 字符串样式，支持文本颜色、背景颜色、文本大小、加粗、斜体、下划线、删除线
     *
     * @param clickable 是否可以点击
     *
     * */
    fun appendStyledText(content: String? = "", spanStyle: SpanStyle? = null, clickable: ((view: String) -> Unit)? = null) = apply {
        // imageSource stays null here, so appendImageSource adds no image for this node and logs
        // through its else branch.
        nodes.add(SpanNode(content, spanStyle = spanStyle, clickable = clickable))
    }

    /**
     * 追加一个可以设置样式的链接
     *
     * @param content 文本
     *
     * @param url 链接地址
     *
     * @param spanStyle 字符串样式，支持文本颜色、背景颜色、文本大小、加粗、斜体、下划线、删除线
     *
     * @param clickable 是否可以点击
     *
     * */
    fun appendStyledLink(content: String? = "", url: String? = "", spanStyle: SpanStyle? = null, clickable: ((view: String) -> Unit)? = null) = apply {
        // url defaults to an empty String rather than null, so unless null is passed explicitly
        // applyNode still adds a UrlSpanClicker.
        nodes.add(SpanNode(content, url = url, spanStyle = spanStyle, clickable = clickable))
    }


    /**
     * 根据Span样式生成SpannableStringBuilder
     * */
    fun build(): SpannableStringBuilder {
        // Each call starts a new SpannableStringBuilder and creates new span objects for every
        // node.
        return SpannableStringBuilder().also { builder -> nodes.forEach { applyNode(builder, it) } }
    }
}
