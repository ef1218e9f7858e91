package com.syralia.ext

import android.graphics.Bitmap
import android.graphics.Rect
import java.io.File
import java.io.FileOutputStream

/** The bitmap scaled to [width] x [height]. */
fun Bitmap.resize(width: Int, height: Int): Bitmap = Bitmap.createScaledBitmap(this, width, height, true)

/** Writes the bitmap to [file] in [format]; false when it can't be written. */
fun Bitmap.saveToFile(file: File, format: Bitmap.CompressFormat, quality: Int = 100): Boolean {
    return try {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { compress(format, quality, it) }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun Bitmap.saveToFile(filePath: String, format: Bitmap.CompressFormat, quality: Int = 100): Boolean =
    saveToFile(File(filePath), format, quality)

fun Bitmap.saveToFilePath(path: String, format: Bitmap.CompressFormat, quality: Int = 100): Boolean =
    saveToFile(File(path), format, quality)

/** Writes the bitmap to the cache file at [path]. */
fun Bitmap.saveToCache(path: String, format: Bitmap.CompressFormat, quality: Int = 100): Boolean =
    saveToFile(File(path), format, quality)

fun savePng(bitmap: Bitmap, path: String, format: Bitmap.CompressFormat): Boolean = bitmap.saveToFile(File(path), format)

/** The part of the bitmap inside [rect], kept within the bitmap's bounds. */
fun Bitmap.cut(rect: Rect): Bitmap {
    val left = rect.left.coerceIn(0, width - 1)
    val top = rect.top.coerceIn(0, height - 1)
    return Bitmap.createBitmap(this, left, top, rect.width().coerceIn(1, width - left), rect.height().coerceIn(1, height - top))
}
