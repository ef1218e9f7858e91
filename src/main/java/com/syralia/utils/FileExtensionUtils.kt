package com.syralia.utils

/**
 * The extension of a file path, without its dot; empty when it has none.
 */
object FileExtensionUtils {

    fun getExtension(path: String?): String {
        val name = path?.substringAfterLast('/') ?: return ""
        val dot = name.lastIndexOf('.')
        return if (dot >= 0 && dot < name.length - 1) name.substring(dot + 1) else ""
    }
}
