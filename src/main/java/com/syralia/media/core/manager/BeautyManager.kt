package com.syralia.media.core.manager

import android.content.Context
import android.graphics.Bitmap
import com.syralia.ext.isValidFilePath
import com.syralia.media.core.bean.MediaData
import com.syralia.media.core.camera.BeautyFilterGroup
import com.syralia.media.core.camera.BrightnessFilter
import com.syralia.utils.ResourceUtils
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.util.FilterAdjuster

/**
 * 美颜处理：把拍照时记下的滤镜（lookup 表）、亮度与磨皮用 GPUImage 应用到图片上
 * @param type 1 为拍照
 */
class BeautyManager(private val context: Context, private val type: Int) {

    /**
     * The filter file, brightness and buffing of [data] applied to [bitmap], with the same ranges
     * as the camera preview: brightness 1..5 (0 when the value is 0 or below), buffing 0..100 %.
     */
    fun processWithData(data: MediaData, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val path = data.filterFilePath
        val lookup = GPUImageLookupFilter().apply {
            setBitmap((if (path != null && path.isValidFilePath()) ResourceUtils.decodeFileWithConfig(path) else null)
                ?: getDefaultLookupBitmap())
        }
        val brightness = BrightnessFilter().apply {
            setBrightness(if (data.brightnessValue > 0) FilterAdjuster.range(data.brightnessValue, 1.0F, 5.0F) else 0F)
        }
        val beauty = BeautyFilterGroup().apply {
            setBitmap(bitmap)
            setSmoothDegree(data.buffingValue.toFloat())
        }
        val group = GPUImageFilterGroup(listOf(lookup, brightness, beauty))
        return GPUImage(context).apply { setFilter(group) }.getBitmapWithFilterApplied(bitmap)
    }

    companion object {

        private var defaultLookupBitmap: Bitmap? = null

        /**
         * The identity lookup table: 512x512 in 8x8 tiles of 64x64, red rising to the right and
         * green downwards inside a tile, blue by tile index; filtering with it changes nothing.
         */
        @JvmStatic
        @Synchronized
        fun getDefaultLookupBitmap(): Bitmap? {
            defaultLookupBitmap?.let { return it }
            val pixels = IntArray(512 * 512)
            for (y in 0 until 512) {
                for (x in 0 until 512) {
                    val r = (x % 64) * 255 / 63
                    val g = (y % 64) * 255 / 63
                    val b = ((y / 64) * 8 + x / 64) * 255 / 63
                    pixels[y * 512 + x] = -0x1000000 or (r shl 16) or (g shl 8) or b
                }
            }
            return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888).also { defaultLookupBitmap = it }
        }
    }
}
