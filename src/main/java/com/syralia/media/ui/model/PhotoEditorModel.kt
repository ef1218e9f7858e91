/*
 * Supplies the photo editor's option lists and loads its source image. The three colour lists and
 * the menu list are built on first request and then kept in fields, so later calls return the same
 * objects, including any selection flags set on them. Image loading has three paths: it hands the
 * value to the global listener directly, returns a null bitmap early when offline, or sends large
 * local files to the interceptor before loading.
 */
package com.syralia.media.ui.model

import android.graphics.Bitmap
import android.graphics.Color
import app.network.NetworkStateChecker
import com.syralia.ext.isNetUrl
import com.syralia.ext.toPx
import com.syralia.media.core.MediaConfig
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.ColorItem
import com.syralia.media.ui.bean.Menu
import com.syralia.utils.ResourceUtils
import java.io.File

class PhotoEditorModel {

    private val baseColors = ArrayList<ColorItem>()
    private val filterColors = ArrayList<ColorItem>()
    private val sizeColors = ArrayList<ColorItem>()
    private val menus = ArrayList<Menu>()

    fun getBaseColors() : List<ColorItem>{
        if (baseColors.isNotEmpty()) {
            return baseColors
        }
        // Built from the shared palette with type 0. getFilterColors uses the same five colours
        // with type 1, so the two lists differ only by type and by keeping separate selection
        // flags.
        baseColors.addAll(createColors(0))
        return baseColors
    }

    fun getFilterColors() : List<ColorItem> {
        if (filterColors.isNotEmpty()) {
            return filterColors
        }
        filterColors.addAll(createColors(1))
        return filterColors
    }

    fun getSizeColors() : List<ColorItem> {
        if (sizeColors.isNotEmpty()) {
            return sizeColors
        }
        val strokeWidth = 2f.toPx()
        val strokeColor = ResourceUtils.getColor(R.color.media_ui_cl_3bc3ff)
        val strokeGap = 3f.toPx()

        // Dot radii for the five size choices; type 2 marks these items apart from the two palette
        // lists.
        val list = arrayListOf(4, 6, 7, 9, 11)

        for (size in list) {
            val item = ColorItem()
            item.type = 2
            item.color = Color.WHITE
            item.radius = size.toPx()

            item.strokeColor = strokeColor
            item.strokeWidth = strokeWidth
            // The ring sits outside the dot by the gap plus the stroke width, so size 4 gets the
            // converted 4 plus 3 plus 2.
            item.strokeRadius = item.radius + strokeGap + strokeWidth
            sizeColors.add(item)
        }
        sizeColors.first().select = true
        return sizeColors
    }

    /**
     * The list is kept after the first non-empty build, so filters passed on later calls are
     * ignored. If the filters remove every id, nothing is kept and the next call builds again.
     */
    fun buildMenus(filters: List<Int>? = null): List<Menu> {
        if (menus.isNotEmpty()) return menus

        // Ids pair with images and selectedImages by position, not by value: id 7 takes the first
        // drawables and id 0 the second. The three lists must keep the same order and length.
        val mutableItems = mutableListOf(7, 0, 1, 2, 3, 4, 5, 6)

        val images = listOf(
            R.drawable.media_ui_photo_editor_ic_beauty,
            R.drawable.media_ui_photo_editor_ic_filter,
            R.drawable.media_ui_photo_editor_ic_emoji,
            R.drawable.media_ui_photo_editor_ic_frame,
            R.drawable.media_ui_photo_editor_ic_doodle,
            R.drawable.media_ui_photo_editor_ic_mosaic,
            R.drawable.media_ui_photo_editor_ic_cut,
            R.drawable.media_ui_photo_editor_ic_text
        )

        val selectedImages = listOf(
            R.drawable.media_ui_photo_editor_ic_beauty,
            R.drawable.media_ui_photo_editor_ic_filter,
            R.drawable.media_ui_photo_editor_ic_emoji,
            R.drawable.media_ui_photo_editor_ic_frame,
            R.drawable.media_ui_photo_editor_ic_doodle_selected,
            R.drawable.media_ui_photo_editor_ic_mosaic_selected,
            R.drawable.media_ui_photo_editor_ic_cut,
            R.drawable.media_ui_photo_editor_ic_text_selected
        )

        mutableItems.forEachIndexed { index, itemId ->
            if (filters == null || !filters.contains(itemId)) {
                val menu1 = Menu(itemId, null, false, selectedImages[index], images[index], 0)
                menus.add(menu1)
            }
        }

        return menus
    }

    fun processImage(imagePathOrUrl: String?, block: (Bitmap?) -> Unit) {
        // Null and network URLs go straight to the global listener, and null is passed through
        // unchanged. Only a network URL while offline returns early with a null bitmap.
        if (imagePathOrUrl == null || imagePathOrUrl.isNetUrl()) {
            if (imagePathOrUrl != null && imagePathOrUrl.isNetUrl() && !NetworkStateChecker.INSTANCE.isInternetAvailable()) {
                block(null)
                return
            }
            MediaConfig.instance.getGlobalListener()?.loadBitmap(imagePathOrUrl, true, block)
            return
        }

        // File.length returns 0 for a missing file, so such paths take the uncompressed branch.
        val file = File(imagePathOrUrl)
        // 本地图片超过 2MB 时先交给拦截器压缩
        if (file.length() > 2097152) {
            // The first callback reloads the original path, and the trailing one loads the value
            // the interceptor hands back. If the interceptor or the listener is absent, block is
            // never called.
            MediaConfig.instance.getInterceptor()?.compress(file, {
                MediaConfig.instance.getGlobalListener()?.loadBitmap(imagePathOrUrl, true, block)
            }) {
                MediaConfig.instance.getGlobalListener()?.loadBitmap(it, true, block)
            }
        } else {
            MediaConfig.instance.getGlobalListener()?.loadBitmap(imagePathOrUrl, true, block)
        }
    }


    companion object {

        /**
         * Returns a new list on each call; the instance getters keep the result. Items differ only
         * by colour, sharing one radius, white stroke and ring size, and the first starts
         * selected.
         */
        fun createColors(type: Int): List<ColorItem> {
            val data = arrayListOf<ColorItem>()
            val strokeColor2 = Color.WHITE
            val radius = 5f.toPx()
            val strokeWidth = 2f.toPx()
            val strokeRadius = 13f.toPx()

            val list = listOf(
                R.color.media_ui_cl_f26339,
                R.color.media_ui_cl_fba711,
                R.color.media_ui_cl_f4ee06,
                R.color.media_ui_cl_75da12,
                R.color.media_ui_cl_498eeb
            )

            list.forEach { colorRes ->
                val item = ColorItem()
                item.type = type
                item.strokeColor = strokeColor2
                item.color = ResourceUtils.getColor(colorRes)
                item.radius = radius
                item.strokeWidth = strokeWidth
                item.strokeRadius = strokeRadius
                data.add(item)
            }
            data.first().select = true
            return data
        }

    }

}
