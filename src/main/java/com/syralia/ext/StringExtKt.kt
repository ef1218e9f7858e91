/*
 * Parses, clamps and formats strings: the convert functions return zero and print the stack trace
 * instead of throwing, and increment, decrement, toDecimalDigits and convertWan build on them.
 * Also offers file-extension and URL checks and a query-string splitter.
 */
@file:JvmName("StringExtKt")

package com.syralia.ext

import java.math.BigDecimal

fun String.convertBigDecimal(): BigDecimal {
    return try {
        BigDecimal(this)
    } catch (e: Exception) {
        e.printStackTrace()
        BigDecimal.ZERO
    }
}


fun String.convertDouble(): Double {
    return try {
        java.lang.Double.parseDouble(this)
    } catch (e: Exception) {
        e.printStackTrace()
        0.0
    }
}

fun String.convertFloat(): Float {
    return try {
        java.lang.Float.parseFloat(this)
    } catch (e: Exception) {
        e.printStackTrace()
        0.0f
    }
}

fun String.convertInt(): Int {
    return try {
        Integer.parseInt(this)
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

fun String.convertLong(): Long {
    return try {
        java.lang.Long.parseLong(this)
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

/**
 * 格式化为中文带万字
 * 超过一万一位小数
 */
fun String.convertWan(): String {
    return this.formatWan()
}

/**
 * Unparsable text counts as 0, and a negative result is clamped, so "0" and "abc" both give "0".
 */
fun String.decrement(): String {
    return (this.convertLong()
        .minus(1L)
        .run {
            if (this < 0L) {
                0L
            } else {
                this
            }
        }
        ).toString()
}

/**
 * The clamp matters at Long.MAX_VALUE, where adding 1 wraps negative and the result becomes "0".
 */
fun String.increment(): String {
    return (this.convertLong()
        .plus(1L)
        .run {
            if (this < 0L) {
                0L
            } else {
                this
            }
        }
        ).toString()
}

fun String.incrementOrDecrement(plus: Boolean = true): String {
    return when (plus) {
        true -> this.increment()
        else -> this.decrement()
    }
}


fun String.isGif() = endsWith(".gif", true)

fun String.isJpg() =
    this.run { endsWith(".jpeg", true) || endsWith(".jpg", true) }

/**
 * Leading whitespace is ignored before the case-insensitive scheme check.
 */
fun String.isNetUrl() =
    (trim().startsWith("http://", true) || trim()
        .startsWith("https://", true))

fun String.isPng() = endsWith(".png", true)


/**
 * 格式化为小数位数
 */
fun String.toDecimalDigits(digits: Int = 2): String {
    // Rounds half up to the given scale: "1.005" gives "1.01" and "7" gives "7.00"; unparsable
    // text comes back unchanged.
    return try {
        this.run {
            BigDecimal(this)
                .setScale(
                    digits,
                    BigDecimal.ROUND_HALF_UP
                ).toString()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }

}

/**
 * Null counts as "0". From 10000 up, divides and truncates to one decimal, so "123456" gives
 * "12.3w"; below that, or when unparsable and so read as 0, the original text is returned.
 */
private fun String?.formatWan() = (this ?: "0").run {
    this.convertBigDecimal().let {
        if (it >= BigDecimal("10000")) {
            this.convertBigDecimal().divide(BigDecimal("10000"))
                .setScale(1, BigDecimal.ROUND_DOWN).toString() +
                    "w"
        } else {
            this
        }
    }
}

/**
 * 获取url中的参数
 */
fun String.getUrlKeyValue(): MutableMap<String, Any> {
    val kvs = mutableMapOf<String, Any>()
    try {
        val start = indexOf("?")
        if (start > -1) {
            // Splits after the first '?'; pairs without '=' are skipped, values keep any further
            // '=' and are not URL-decoded, and a repeated key keeps its last value, so
            // "?a=1&b&a=2" gives {a=2}.
            this.substring(start + 1).split("&").forEach { kv ->
                val indexOfEqual = kv.indexOf("=", 0, true)
                if (indexOfEqual == -1) {
                    return@forEach
                }
                kvs[kv.substring(0, indexOfEqual)] =
                    kv.substring(indexOfEqual + 1, kv.length)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return kvs
}

/** The number in the text, or 0 when it holds none, as [convertLong]. */
fun String.toLong(): Long = convertLong()

/** The number in the text, or 0 when it holds none, as [convertFloat]. */
fun String.toFloat(): Float = convertFloat()

/**
 * Both delegate to StringUtilsKt, so null handling follows it.
 */
fun CharSequence?.isBlankOrNull(): Boolean = StringUtilsKt.isBlankOrNull(this)

fun CharSequence?.hasText(): Boolean = StringUtilsKt.hasText(this)

/** Whether the text names an existing file. */
fun String.isValidFilePath(): Boolean = isNotBlank() && java.io.File(this).isFile
