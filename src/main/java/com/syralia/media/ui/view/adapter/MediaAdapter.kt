/*
 * Binds Media rows whose state value drives the play, stop and loading visuals and the use and cut
 * controls. toggleState is the tap path: it zeroes every row, then moves the tapped row from idle
 * to loading or back to idle, and remembers it as selectedItem for clearSelectedState. Covers load
 * through MediaConfig.globalListener from the source picked by coverMode; if that listener is
 * null, no cover is loaded.
 */
package com.syralia.media.ui.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.ext.isBlankOrNull
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisibleOrGone
import com.syralia.ext.setVisibleOrInvisible
import com.syralia.ext.toPx
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.Media
import com.syralia.media.ui.R
import com.syralia.utils.ResourceUtils
import com.syralia.utils.TimeUtils

// Item states: 0 idle, 1 playing, 2 loading
class MediaAdapter: BaseQuickAdapter<Media, BaseViewHolder>(R.layout.media_ui_frag_item_media) {

    /**
     * Resolved once when the adapter is built and reused for every row whose title is blank or
     * null.
     */
    private val unknownTitle: String = ResourceUtils.getString(R.string.media_ui_unknow)

    // 0: cover from the album path, 1: cover from the icon URL, otherwise the default cover
    var coverMode = 0
    var selectedItem: Media? = null
    var useListener: ((Media) -> Unit)? = null
    var cutListener: ((Media) -> Unit)? = null

    fun resetStates() {
        // An empty list returns early, so no refresh is requested.
        if (data.isEmpty()) {
            return
        }

        for (item in data) {
            item.state = 0
        }

        notifyDataSetChanged()
    }

    fun clearSelectedState() {
        // Only the remembered item is reset, and other rows keep their states; with no
        // selectedItem, the list still refreshes.
        selectedItem?.state = 0
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Media?) {
        if (item == null) {
            return
        }

        val coverView = helper.getView<ImageView>(R.id.media_ui_media_cover)
        // For example, mode 0 with a null albumPath passes the default drawable id instead of a
        // path, so loadInto receives either a string or a resource id.
        when (coverMode) {
            0 -> {
                MediaConfig.globalListener?.loadInto(coverView, item.albumPath ?: R.drawable.media_ui_media_ic_default_cover)
            }
            1 -> {
                MediaConfig.globalListener?.loadInto(coverView, item.iconUrl ?: R.drawable.media_ui_media_ic_default_cover)
            }
            else -> {
                MediaConfig.globalListener?.loadInto(coverView, R.drawable.media_ui_media_ic_default_cover)
            }
        }

        // State 2 shows the spinner and hides the icon, while invisible keeps its space; state 1
        // shows stop, and any other state shows play.
        val isLoading = item.state == 2
        helper.getView<View>(R.id.media_ui_media_state_progress).setVisibleOrInvisible(isLoading)
        helper.getView<ImageView>(R.id.media_ui_media_state).apply {
            setVisibleOrInvisible(!isLoading)
            setImageResource(if (item.state == 1) R.drawable.media_ui_media_ic_stop else R.drawable.media_ui_media_ic_play)
        }

        helper.getView<TextView>(R.id.media_ui_media_title).apply {
            text = if (item.title.isBlankOrNull()) unknownTitle else item.title
            if (coverMode == 1) {
                setPadding(0, 0, 16.toPx(), 0)
            }
        }
        helper.getView<TextView>(R.id.media_ui_media_duration).apply {
            text = TimeUtils.format(item.duration)
        }

        // States 1 and 2 show the cut button, the use line and the use label and hide the plain
        // divider; state 0 reverses that.
        val isUsed = item.state == 1 || item.state == 2
        helper.getView<ImageView>(R.id.media_ui_media_cut).apply {
            setVisibleOrGone(isUsed)
            // The click handler is set again on every bind, so it always reports the item
            // currently bound to this row.
            setOnRippleClick { cutListener?.invoke(item) }
        }
        helper.getView<View>(R.id.media_ui_media_line).apply { setVisibleOrGone(!isUsed) }
        helper.getView<View>(R.id.media_ui_media_use_line).setVisibleOrGone(isUsed)
        helper.getView<TextView>(R.id.media_ui_media_use).apply {
            setVisibleOrGone(isUsed)
            setOnRippleClick { useListener?.invoke(item) }
        }
    }

    /**
     * For example, a row in state 0 ends in state 2, and a row in state 1 or 2 ends in state 0;
     * all other rows end in state 0 either way.
     */
    fun toggleState(item: Media) {
        selectedItem = item
        // Read before resetStates, because the reset would set this item to 0 and lose the choice.
        val displayPlay = item.state == 0
        resetStates()
        item.state = if (displayPlay) 2 else 0
        notifyDataSetChanged()
    }
}
