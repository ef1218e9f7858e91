/*
 * Connects the photo editor fragment to a PhotoEditorModel that it owns. Each show method takes
 * one kept list from the model, finds its selected item, and pushes both the list and that item's
 * value to the view. Image loading goes through the model and ends in onBitmapLoaded, which
 * updates the view before it reports success.
 */
package com.syralia.media.ui.presenter

import android.graphics.Bitmap
import com.syralia.media.ui.bean.ColorItem
import com.syralia.media.ui.bean.Frame
import com.syralia.media.ui.model.PhotoEditorModel
import com.syralia.media.ui.view.frag.PhotoEditorFrag

/**
 * 图片编辑界面的 Presenter
 *
 * @property model 数据模型管理器，负责处理与数据相关的逻辑。
 */
class PhotoEditorPresenter(private val view: PhotoEditorFrag) : BasePresenter() {

    /**
     * These are the ids used in the model's menu list, and showMenus filters are compared against
     * them.
     */
    companion object {
        const val TOOL_ID_0 = 0  // 滤镜
        const val TOOL_ID_1 = 1  // 表情贴纸
        const val TOOL_ID_2 = 2  // 边框
        const val TOOL_ID_3 = 3  // 涂鸦
        const val TOOL_ID_4 = 4  // 马赛克
        const val TOOL_ID_5 = 5  // 裁剪
        const val TOOL_ID_6 = 6  // 文字
        const val TOOL_ID_7 = 7  // 美颜

        /**
         * 查找当前选中的颜色项，若未找到则返回第一个颜色项。
         *
         * @param data 颜色项列表
         * @return 选中的颜色项或默认的第一项
         */
        fun findSelected(data: List<ColorItem>): ColorItem {
            // If several items are marked, the first selected one wins. An empty list makes
            // first() throw NoSuchElementException.
            data.forEach {
                if (it.select) {
                    return it
                }
            }
            return data.first()
        }
    }

    /**
     * 数据模型管理器，负责处理与模型相关的操作。
     */
    private val model = PhotoEditorModel()

    var frame: Frame? = null

    var subFrame: Frame? = null

    var sizeIndex = 0

    var colorIndex = 0

    /**
     * 若选中的菜单为涂鸦、马赛克或文字，则通知视图关闭该菜单。
     */
    fun updateMenuState() {
        // With no filters, this returns the kept list if one exists, so it sees the menus that
        // showMenus built; otherwise it builds the full list.
        val menus = model.buildMenus()

        for (menu in menus) {
            if (menu.selected) {
                when (menu.id) {
                    // The break ends the for loop, so closeMenu runs at most once.
                    TOOL_ID_3, TOOL_ID_4, TOOL_ID_6 -> {
                        view.closeMenu()
                        break
                    }
                }
            }
        }
    }

    /**
     * 获取当前选择的颜色。
     *
     * 从滤镜颜色列表中查找当前选中的颜色项，并返回该颜色的值。
     */
    fun getCurrentColor(): Int {
        // Reads the type 1 list that showColors uses for text, not the base list used for the pen.
        val data = model.getFilterColors()
        val selected = findSelected(data)
        return selected.color
    }

    /**
     * 显示颜色选择器，并更新颜色选择器的配置与视图。
     */
    fun showColorPicker() {
        val data = model.getBaseColors()
        val selected = findSelected(data)
        view.setColorData(data)
        view.setPenColor2(selected.color)
    }

    /**
     * 显示大小配置选项，并更新视图中的大小选择。
     */
    fun showSizes() {
        val data = model.getSizeColors()
        val selected = findSelected(data)
        view.setColorData(data)
        // The radius has already been converted by toPx in the model.
        view.setMosaicSize(selected.radius)
    }

    /**
     * 显示颜色选择菜单，并更新视图中的文字颜色。
     */
    fun showColors() {
        val data = model.getFilterColors()
        val selected = findSelected(data)
        view.setColorData(data)
        view.setTextColor2(selected.color)
    }

    /**
     * 显示菜单，支持不同类型的菜单过滤。
     *
     * @param filters 需要过滤的菜单项，若为 null 则显示全部菜单
     */
    fun showMenus(filters: List<Int>? = null) {
        val list = model.buildMenus(filters)
        view.setMenuData(list)
    }

    /**
     * 处理加载位图后的操作。
     *
     * 根据加载的位图更新视图中的编辑图片。
     *
     * @param bitmap 加载的位图对象
     */
    fun onBitmapLoaded(bitmap: Bitmap?, block: (Boolean) -> Unit) {
        view.setImageBitmap(bitmap)
        // Success means only that a bitmap arrived. setImageBitmap is still called when it is null.
        block(bitmap != null)
    }

    /**
     * 根据提供的路径或 URL 加载图片并进行处理。
     * @param url 要加载的图片的路径或 URL。
     * @param block 图片加载回调接口，接收是否成功加载的布尔值。
     */
    fun processImage(url: String?, block: (isSuccess: Boolean) -> Unit) {
        // block runs only if the model calls this callback, which does not happen when the
        // listener or the interceptor is missing.
        model.processImage(url) {
            onBitmapLoaded(it, block)
        }
    }
}
