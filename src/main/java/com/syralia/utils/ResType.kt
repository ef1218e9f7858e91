package com.syralia.utils

/**
 * A resource type, as Resources.getIdentifier names it.
 */
enum class ResType(val text: String) {
    DRAWABLE("drawable"),
    MIPMAP("mipmap"),
    STRING("string"),
    COLOR("color"),
    RAW("raw")
}
