/*
 * Shows toolbar icons with at most one selected, choosing each item's selected or normal image
 * from its flag; toggleSelected flips the tapped item and clears all others.
 */
package com.syralia.media.ui.view.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Menu

class ToolbarAdapter : BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.media_ui_photo_editor_item_toolbar) {

    private fun clearSelection() {
        if (data.isEmpty()) return
        for (menu in data) {
            menu.selected = false
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Menu?) {
        if (null == item) return

        helper.getView<ImageView>(R.id.media_ui_toolbar_item).setImageResource(if (item.selected) item.selectedResId else item.normalResId)
    }

    /**
     * Tapping the selected item leaves nothing selected; tapping any other item makes it the only
     * selected one.
     */
    fun toggleSelected(item: Menu) {
        // Read before clearSelection, which would otherwise reset it.
        val selected = item.selected
        clearSelection()

        item.selected = !selected
        notifyDataSetChanged()
    }
}
