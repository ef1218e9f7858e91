/*
 * A full-height bottom dialog that lists two layout choices, left-right and top-bottom, and
 * reports the tapped one through onItemSelected. The list is built and bound in onCreatedActivity.
 * refreshSelection marks the entry matching layoutType at that point and again on each showDialog.
 * Clicks on the root dismiss the dialog; clicks on the content area are consumed.
 */
package com.syralia.media.ui.view.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syralia.ext.setOnClick
import com.syralia.media.core.widget.RecyclerViewEx
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Menu
import com.syralia.media.ui.view.adapter.LayoutAdapter
import com.syralia.utils.ResourceUtils

class LayoutDialogFrag constructor(fragActivity: FragmentActivity) :
        BottomDialogFragment(fragActivity) {

    override fun getLayoutResId() = R.layout.media_ui_frag_layout

    companion object {
        /**
         * 左右布局
         */
        const val LAYOUT_LEFT_RIGHT = 0

        /**
         * 上下布局
         */
        const val LAYOUT_TOP_BOTTOM = 1

        const val LAYOUT_TYPE_2 = 2

        const val LAYOUT_TYPE_3 = 3
    }

    var onItemSelected: ((Menu) -> Unit)? = null

    /**
     * Set by the caller before showing; values other than the two named layouts are mapped in
     * refreshSelection.
     */
    var layoutType: Int? = null

    /**
     * Resolved on first access, which must come after the root view is inflated.
     */
    private val recyclerView: RecyclerViewEx by lazy {
        findView<RecyclerViewEx>(R.id.media_ui_layout_recycler)
    }

    /**
     * Created with the fragment, before any view exists, so refreshSelection can notify it at any
     * time.
     */
    private val adapter = LayoutAdapter().apply {
        setOnItemClickListener(MenuItemClickListener(this, this@LayoutDialogFrag))
    }

    private val menus = mutableListOf<Menu>()


    private fun setUpRecycler() {
        recyclerView.adapter = adapter
    }

    private fun loadMenus() {
        val menuNames = listOf<Int>(
                R.string.media_ui_layout_left_right,
                R.string.media_ui_layout_top_bottom)

        val icons = listOf<Int>(
                R.drawable.media_ui_layout_ic_left_right,
                R.drawable.media_ui_layout_ic_top_bottom)

        val selectedIcons = listOf<Int>(
                R.drawable.media_ui_layout_ic_left_right_selected,
                R.drawable.media_ui_layout_ic_top_bottom_selected)


        menus.clear()
        val menuIds = listOf<Int>(LAYOUT_LEFT_RIGHT, LAYOUT_TOP_BOTTOM)
        // Names, icons and selected icons are matched by index, so each list must have at least as
        // many entries as menuIds.
        menuIds.forEachIndexed { index, id ->
            val name = ResourceUtils.getString(menuNames.get(index))
            menus.add(
                    Menu(id, name,
                            selectedResId = selectedIcons.get(index), normalResId = icons.get(index)))
        }
        refreshSelection()
        adapter.setNewData(menus)
    }

    private fun refreshSelection() {

        // For example, layoutType 3 selects top-bottom, while null, 0, 2 or any other value
        // selects left-right.
        val type = when (layoutType) {
            LAYOUT_TOP_BOTTOM,
            LAYOUT_TYPE_3 -> LAYOUT_TOP_BOTTOM
            else -> LAYOUT_LEFT_RIGHT
        }

        menus.forEach {
            it.selected = (it.id == type)
        }

        adapter.notifyDataSetChanged()

    }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        getRootView()?.setOnClick {
            dismiss()
        }
        // consume clicks on the content so they don't reach the root and dismiss the dialog
        findView<View>(R.id.media_ui_content).setOnClick {

        }
        setUpRecycler()
        loadMenus()
    }

    override fun getDialogHeight() = WindowManager.LayoutParams.MATCH_PARENT

    override fun showDialog() {
        super.showDialog()
        // On a reused instance the selection follows a changed layoutType. On the first show the
        // commit has not run yet, so menus is empty and nothing is marked.
        refreshSelection()
    }

    private class MenuItemClickListener(private val adapter: LayoutAdapter,
                                        private val frag: LayoutDialogFrag) :
            BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            // Reads the menu by position from the listener's own adapter and passes it to the
            // adapter's select before the callback. The dialog itself stays open.
            val menu = (this.adapter.data.get(position) as Menu)
            this.adapter.select(menu)
            frag.onItemSelected?.invoke(menu)

        }

    }
}
