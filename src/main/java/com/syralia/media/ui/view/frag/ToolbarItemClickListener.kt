/*
 * Handles a toolbar tap: resets shared editor state, then runs the action for the tapped item's id
 * and reports that id to the progress listener.
 */
package com.syralia.media.ui.view.frag

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.ext.setGone
import com.syralia.ext.setVisible
import com.syralia.media.ui.EditorHolder

internal class ToolbarItemClickListener(private val frag: VideoEditorFrag) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, v: View, position: Int) {

        val itemData = frag.toolbarAdapter.getItem(position)

        // A null item makes the tap a no-op, including the listener call.
        if (null != itemData) {
            frag.toolbarAdapter.toggleSelected(itemData)
            frag.colorContainer.setGone()
            // dirty is cleared on every tap and set again only by the color item.
            frag.presenter.dirty = false

            if (itemData.id != 3) {
                frag.presenter.removeEmptyTextViews()
            }

            frag.presenter.selectView()

            frag.durationPopup.dismiss()
            when (itemData.id) {
                4 -> frag.presenter.requestStoragePermission {
                    frag.showAudioEditor()
                }

                3 -> {
                    // This check runs after toggleSelected, so a first tap shows the colors and a
                    // second tap deselects and leaves them hidden.
                    if (itemData.selected) {
                        frag.presenter.dirty = true
                        frag.presenter.showColors()
                        frag.colorContainer.setVisible()
                    }
                }

                2 -> frag.confirmCutDuration()

                1 -> EditorHolder.callback?.onClose()
            }

            // Called for any non-null item, ids outside one to four included.
            frag.progressListener?.invoke(itemData.id)
        }
    }
}
