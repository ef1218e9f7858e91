package com.syralia.media.ui.view.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Menu

/**
 * The in-step layouts of the camera's layout sheet (LayoutDialogFrag): each shows its icon, in its
 * selected form for the chosen one, and its name.
 */
class LayoutAdapter : BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.media_ui_item_layout) {

    override fun convert(helper: BaseViewHolder, item: Menu?) {
        if (item == null) return
        helper.getView<ImageView>(R.id.media_ui_layout_icon)
            .setImageResource(if (item.selected) item.selectedResId else item.normalResId)
        helper.setText(R.id.media_ui_layout_name, item.content)
    }

    fun select(menu: Menu) {
        data.forEach { it.selected = it === menu }
        notifyDataSetChanged()
    }
}
