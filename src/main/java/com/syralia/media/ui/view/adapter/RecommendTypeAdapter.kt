/*
 * Binds category entries: the name goes to the title, and the icon comes from a local resource for
 * the "more" entry or from the category's URL for any other entry, loaded through
 * MediaConfig.globalListener.
 */
package com.syralia.media.ui.view.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.ext.toPx
import com.syralia.media.core.MediaConfig
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Category

class RecommendTypeAdapter: BaseQuickAdapter<Category, BaseViewHolder>(R.layout.media_ui_item_recommend_type) {

    /**
     * Converted once from 85 dp to pixels when the adapter is built, for callers to read.
     */
    val itemWidth = 85.toPx()

    override fun convert(helper: BaseViewHolder, item: Category?) {
        item?.let {
            helper.getView<TextView>(R.id.media_ui_title).apply { text = it.name }
            helper.getView<ImageView>(R.id.media_ui_icon).apply {
                if (it.id == Category.ID_MORE) {
                    MediaConfig.globalListener?.loadInto(this, it.iconRes)
                } else {
                    // Remote icons pass the default drawable for both of loadWithSize's drawable
                    // arguments.
                    MediaConfig.globalListener?.loadWithSize(this, it.iconUrl, R.drawable.media_ui_ic_default, R.drawable.media_ui_ic_default)
                }
            }
        }
    }
}
