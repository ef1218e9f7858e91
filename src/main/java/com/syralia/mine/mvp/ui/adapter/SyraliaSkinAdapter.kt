/*
 * Binds skin entries into list rows and tracks selection through each item's isSelected flag.
 * convert picks the cover source in priority order: default, then local, then remote. It shows the
 * download marker only for remote skins that are not yet downloaded, and outlines the selected
 * row. findSelectedPosition and clearSelection scan the adapter's data list for the flagged item;
 * neither notifies the adapter, so callers refresh rows themselves for a change to appear.
 */
package com.syralia.mine.mvp.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.base.storage.ImageLoader
import com.syralia.base.view.CircleProgressBar
import com.syralia.mine.R
import com.syralia.mine.bean.TempSkin

class SyraliaSkinAdapter(private val context: Context) :
        BaseQuickAdapter<TempSkin, BaseViewHolder>(R.layout.mine_item_syralia_skin, null) {

    override fun convert(helper: BaseViewHolder, item: TempSkin) {
        val defaultTv: TextView = helper.getView(R.id.defaultTv)
        val coverIv = helper.getView<ImageView>(R.id.coverIv)
        val containerCv = helper.getView<CardView>(R.id.containerCv)
        val downloadedIv = helper.getView<ImageView>(R.id.downloadedIv)
        val parentContainerCl = helper.getView<ConstraintLayout>(R.id.parentContainerCl)
        val shadowView = helper.getView<View>(R.id.shadowView)
        val progressbar = helper.getView<CircleProgressBar>(R.id.progressbar)

        defaultTv.visibility =
                if (item.isDefault) View.VISIBLE
                else View.GONE

        // Default wins over local, so an item flagged as both shows the bundled drawable. Only
        // items that are neither default nor local go through the loader with a placeholder
        // drawable.
        if (item.isDefault) {
            coverIv.setImageResource(R.drawable.icon_default_skinh_older)

        } else if (item.isLocal) { // 本地皮肤
            ImageLoader.loadImageDirect(context, item.icon, coverIv)

        } else {
            ImageLoader.loadPlainImage(context, item.icon, R.drawable.icon_skin_default, coverIv)
        }

        // Example: a remote skin in any state other than Downloaded keeps the marker visible,
        // while default and local items never show it.
        if (item.isDefault || item.isLocal || item.downloadState == TempSkin.DownLoadState.Downloaded) {
            downloadedIv.visibility = View.GONE

        } else {
            downloadedIv.visibility = View.VISIBLE
        }

        if (item.isSelected) {
            parentContainerCl.setBackgroundResource(R.drawable.shape_z_stroke_3bc3ff_6dp)
        } else {
            // Resource id 0 removes the background, so a recycled row that was selected before
            // loses its outline.
            parentContainerCl.setBackgroundResource(0)
        }
    }

    /**
     * Returns the index of the first item flagged as selected, or -1 when no item is flagged or
     * the list is empty.
     */
    fun findSelectedPosition(): Int {
        if (mData != null && mData.size > 0) {
            for (i in mData.indices) {
                if (mData[i].isSelected) {
                    return i
                }
            }
        }

        return -1
    }

    /**
     * Unflags only the first selected item it finds and then returns, so any later items that are
     * also flagged keep their flag.
     */
    fun clearSelection() {
        if (mData != null && mData.size > 0) {
            for (i in mData.indices) {
                val mDatum = mData[i]
                if (mDatum.isSelected) {
                    mDatum.isSelected = false

                    return
                }
            }
        }
    }
}
