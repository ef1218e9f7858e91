/*
 * Wraps lookups on AppContext's resources, assets and content resolver. It covers strings, arrays,
 * colors, dimensions, drawables, animations, resource Uris, EXIF orientation, asset copying and
 * bitmap decoding. Each call fetches AppContext.get() again, so the app context must be set before
 * any method runs. The file decoders share one BitmapFactory.Options flow: decode only the bounds,
 * compute inSampleSize, then decode the pixels. The bounds helpers stop after the first step and
 * return the options holding the size.
 */
package com.syralia.utils

import android.content.ContentResolver
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.util.DisplayMetrics
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import java.io.File

/**
 *  资源文件处理
 */
@Suppress("PrivatePropertyName", "unused")
object ResourceUtils {

    const val NONE = 0

    private fun appContext() = AppContext.get()

    /** 获取图片方向 exif  */
    fun getExifOrientation(filePath: String): Int {

        // Any failure while opening or reading the file returns ORIENTATION_NORMAL instead of
        // throwing.
        return try {
            ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ExifInterface.ORIENTATION_NORMAL
        }
    }

    /**
     * 获取图片旋转角度
     */
    fun getExifRotation(filePath: String): Int {
        // Unlike getExifOrientation, exceptions from opening the file propagate to the caller.
        val exif = ExifInterface(filePath)
        val degree: Int

        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        // Flip and transpose orientations, and missing tags, all map to 0 degrees.
        degree = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }

        return degree
    }

    /** 获取整型数组 */
    fun getIntArray(id: Int) = appContext().resources.getIntArray(id)

    /** 获取9-Patch */
    fun getNinePatch(id: Int): NinePatch? {
        // A resource that fails to decode returns null without building a NinePatch.
        return decodeResourceBitmap(id)?.let { NinePatch(it, it.ninePatchChunk, null) }
    }

    /** 从raw获取原始输入流 */
    fun openRawStream(id: Int) = appContext().resources.openRawResource(id)

    // ------------------------------------------------------------------------------------------------

    /** 获取模块中某个图片的 Uri 图片路径地址 */
    fun getResourceUriString(id: Int): String {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppContext.get().packageName + "/" + id
    }

    /** 获取模块中某个图片的 Uri */
    fun getResourceUri(id: Int): Uri {
        return Uri.parse(getResourceUriString(id))
    }

    /** 获取字符串 */
    fun getString(id: Int) = appContext().getString(id)

    // ------------------------------------------------------------------------------------------------

    /** 获取字符串数组 */
    fun getStringArray(id: Int) = appContext().resources.getStringArray(id)

    /** 获取类型数组 */
    fun obtainTypedArray(id: Int, disposer: ((TypedArray) -> Unit)? = null): TypedArray {

        val array = appContext().resources.obtainTypedArray(id)

        // When a disposer is given, the array is recycled right after the callback, so the
        // returned array must not be read again. Without one, the caller owns it and must recycle
        // it.
        disposer?.let {
            // 通过回调, 调用取回数据
            it.invoke(array)

            // 回收类型数组
            array.recycle()
        }

        return array
    }

    // ------------------------------------------------------------------------------------------------

    /** Copy 文件和文件目录到指定的目录 */
    fun copyAssetDir(sourceDirPath: String, destDirPath: String?) {

        if (destDirPath == null) return

        val assetManager = appContext().assets
        // list returns the child names; a file path gives an empty array, which routes it to the
        // copy branch below.
        val files = assetManager.list(sourceDirPath)

        if (files?.isNotEmpty() == true) {
            File(destDirPath).mkdirs()

            var dirFileName = sourceDirPath
            // Each child is passed the same destDirPath, so files from nested asset folders all
            // land directly in destDirPath.
            for (filename in files) {

                var fileName = "$dirFileName${File.separator}${filename}"
                copyAssetDir(fileName, destDirPath)

                // Cutting at the last separator removes the child name again, so dirFileName stays
                // equal to sourceDirPath. For example, a/b.txt becomes a.
                val lastDirIdx = fileName.lastIndexOf(File.separator)
                fileName = fileName.substring(0, lastDirIdx)

                dirFileName = fileName
            }
        } else {
            // A leaf with no children is copied as a file into destDirPath; an empty folder copies nothing.
            runCatching { copyAsset(sourceDirPath, "$destDirPath${File.separator}${File(sourceDirPath).name}") }
        }
    }

    /**
     * Copy assets to our directory
     *
     * @param fileName the name of the file to copy from assets folder
     * @param savePath the path to save the file
     * @return true if the file is saved successfully
     */
    fun copyAsset(fileName: String, savePath: String): Boolean {
        // assets.open throws IOException when fileName is not an asset.
        return FileUtils.writeStreamToFile(appContext().assets.open(fileName), savePath)
    }

    // ------------------------------------------------------------------------------------------------

    /** 加载一个动画特效 */
    fun loadAnimation(id: Int): Animation {
        return AnimationUtils.loadAnimation(appContext(), id)
    }

    // ------------------------------------------------------------------------------------------------

    /**
     * 在asset中获取图片Bitmap
     *
     * @param fileName assets目录下的图片名称
     * @param width  图片的宽
     * @param height 图片的高
     * @return Bitmap对象
     */
    fun decodeAssetBitmap(fileName: String, width: Int = DensityUtils.dpToPx(35), height: Int = DensityUtils.dpToPx(35)): Bitmap? {

        // use closes the asset stream even if decoding throws.
        return appContext().assets.open(fileName).use {
            // Declaring the asset as XXHIGH (480 dpi) and targeting the device dpi makes the
            // decoder scale by their ratio. For example, a 96 px wide image decodes 64 px wide on
            // a 320 dpi device. createScaledBitmap then resizes the result to width by height.
            val opts = BitmapFactory.Options().apply {
                // 将图片bitmap密度转为一致
                inDensity = DisplayMetrics.DENSITY_XXHIGH
                // 图片bitmap缩放转密度
                inScreenDensity = AppContext.get().resources.displayMetrics.densityDpi
                // 重新设定图片的密度
                inTargetDensity = AppContext.get().resources.displayMetrics.densityDpi
            }

            // The decoded bitmap is then scaled to width x height.
            BitmapFactory.decodeStream(it, null, opts)?.let { bmp -> Bitmap.createScaledBitmap(bmp, width, height, true) }
        }
    }

    // ------------------------------------------------------------------------------------------------

    /**
     * 返回一个Asset资源Uri地址
     */
    fun getAssetUri(fileName: String? = ""): String {
        // A null fileName is inserted as the text null; the default "" gives the asset root.
        return "file:///android_asset/${fileName}"
    }

    /**
     * 获取assets文件内容
     */
    fun readAssetText(fileName: String): String? {
        return appContext().resources.assets.open(fileName).use {
            // The buffer is sized from available() and filled by a single read. The bytes are
            // decoded with the platform's default charset.
            val buffer = ByteArray(it.available())
            it.read(buffer)
            String(buffer)
        }
    }

    // ------------------------------------------------------------------------------------------------

    /** 指定配置读取Bitmap文件 (从资源) */
    fun decodeResourceBitmap(id: Int, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? {

        return BitmapFactory.Options().apply {
            inPreferredConfig = config
        }.let {
            BitmapFactory.decodeResource(appContext().resources, id, it)
        }
    }

    /** 图片解码, 从资源中读取 */
    fun decodeResource(id: Int, options: BitmapFactory.Options) = BitmapFactory.decodeResource(appContext().resources, id, options)

    // ------------------------------------------------------------------------------------------------


    // ------------------------------------------------------------------------------------------------

    /**
     * 按采样率从文件解码Bitmap
     */
    fun decodeFileSampled(path: String?, options: BitmapFactory.Options, reqWidth: Int? = null, reqHeight: Int? = null): Bitmap? {

        // A null path or a missing file returns null before any decoding.
        if (path == null) return null

        val file = File(path)
        if (!file.exists()) return null

        // Sampling is set up only when both sizes are positive; otherwise the given options are
        // used unchanged.
        if (null != reqWidth && reqWidth > 0 && null != reqHeight && reqHeight > 0) {

            // 首先解码inJustDecodeBounds = true检查维度
            options.inJustDecodeBounds = true
            // In bounds-only mode this returns null and fills options.outWidth and
            // options.outHeight for the sample-size calculation.
            BitmapFactory.decodeFile(path, options)

            // 计算inSampleSize
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight)

            // 计算满负荷解码位图
            options.inJustDecodeBounds = false
            // Turning off density scaling keeps the output size set by inSampleSize alone.
            options.inScaled = false
        }

        return BitmapFactory.decodeFile(path, options)
    }

    /** 得到一个Bitmap从文件中指定配置情况 */
    fun decodeFileWithConfig(path: String?, reqWidth: Int? = null, reqHeight: Int? = null, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? {

        val options = BitmapFactory.Options().apply {
            inPreferredConfig = config
        }

        return decodeFileSampled(path, options, reqWidth, reqHeight)
    }

    // ------------------------------------------------------------------------------------------------

    /**
     * 获取资源信息
     */
    fun getResourceBounds(id: Int): BitmapFactory.Options {

        return BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }.let {
            // Bounds-only decoding returns no bitmap; the options object returned next carries the
            // output size and MIME type.
            BitmapFactory.decodeResource(appContext().resources, id, it)
            it
        }
    }

    /**
     * 获取文件数据信息
     */
    fun getFileBounds(file: File?): BitmapFactory.Options {
        // A null file becomes the path "", which no file matches, so the options' size fields are
        // not filled.
        val path = file?.absolutePath ?: ""
        return getFileBoundsOriented(path)
    }

    /**
     * 获取文件数据信息
     */
    fun getFileBoundsOriented(filePath: String, rotate: Boolean = false): BitmapFactory.Options {

        return BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }.let {

            BitmapFactory.decodeFile(filePath, it)

            // For 90 or 270 degree orientations, width and height are swapped so the size matches
            // the image as displayed. For example, 4000x3000 stored as ROTATE_90 reports
            // 3000x4000.
            if (rotate) {
                when (getExifOrientation(filePath)) {
                    ExifInterface.ORIENTATION_ROTATE_90,
                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        val height = it.outHeight
                        it.outHeight = it.outWidth
                        it.outWidth = height
                    }
                }
            }

            it
        }
    }

    // ------------------------------------------------------------------------------------------------

    fun getColor(id: Int): Int {
        return ContextCompat.getColor(appContext(), id)
    }

    fun getColorStateList(id: Int): ColorStateList? {
        return ContextCompat.getColorStateList(appContext(), id)
    }

    /** 获取尺寸 */
    fun getDimension(id: Int) = appContext().resources.getDimension(id)

    /** 获取尺寸像素偏移 */
    fun getDimensionOffset(id: Int) = appContext().resources.getDimensionPixelOffset(id)

    /** 图片 */
    fun getDrawable(id: Int): Drawable? {
        return ContextCompat.getDrawable(appContext(), id)
    }

    /*资源 - 资源ID*/
    fun getResourceId(name: String, type: ResType): Int {
        // getIdentifier looks up name in the app's own package with type.text as the resource
        // type, and returns 0 when nothing matches.
        return appContext().resources.getIdentifier(name, type.text, appContext().packageName)
    }

    /** Whole numbers as the user's locale writes them, e.g. 12,345. */
    object NumberFormatter {
        /**
         * Uses the default locale's integer format, which groups digits and rounds nothing since
         * the input is an Int.
         */
        fun getString(number: Int): String = java.text.NumberFormat.getIntegerInstance().format(number)
    }
}
