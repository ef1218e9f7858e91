/*
 * Describes one watermark item: its kind, text or source, color, size, and how the source is
 * loaded; equality and copies cover every field.
 */
package com.syralia.media.core.bean

data class Decorator(
        var type: Int = TYP_TEXT,
        var format: String = ".png",
        var text: String? = "",
        var textHint: String? = "",
        var color: Int? = -0x1,
        var width: Int? = 0,
        var height: Int? = 0,
        var source: Any? = null,
        var initViewWidth: Int = 0,
        var intViewHeight: Int = 0,
        var loadSourceType: Int = LOAD_SOURCE_TYPE_DEFAULT
) {

    companion object {

        const val LOAD_SOURCE_TYPE_DEFAULT = 0
        const val LOAD_SOURCE_TYPE_SET_IMAGE_BITMAP = 1

        /*图片水印*/
        const val TYP_IMAGE = 0

        /*文字水印*/
        const val TYP_TEXT = 1

        /*文字图片水印*/
        const val TYP_TEXT_EMOJI = 2

        /*图片水印*/
        const val TYP_IMAGE_EMOJI = 3

        /*图文水印*/
        const val TYP_IMAGE_TEXT = 4
    }

}
