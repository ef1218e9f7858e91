/*
 * Shows a list of local audio files and routes the user's choices to the enclosing MediaFrag. The
 * MediaAdapter is built with the fragment, so its click, use and cut handlers are wired in init
 * before any view exists. Once the host activity is ready, onCreatedActivity sets up the list and
 * starts a MediaLoaderManager that fills the adapter. Choosing "use" finishes the parent with that
 * media. Choosing "cut" opens the cut screen and waits for its result in onActivityResult.
 */
package com.syralia.media.ui.view.frag

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syralia.ext.inflate
import com.syralia.ext.isBlankOrNull
import com.syralia.ext.setInvisible
import com.syralia.ext.setVisible
import com.syralia.ext.toPx
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.Media
import com.syralia.media.core.manager.MediaLoaderManager
import com.syralia.media.core.widget.RecyclerViewEx
import com.syralia.media.ui.MediaUiCodes
import com.syralia.media.ui.Navigator
import com.syralia.media.ui.R
import com.syralia.media.ui.TitleState
import com.syralia.media.ui.view.adapter.MediaAdapter
import com.syralia.utils.ResourceUtils

class MediaLocalFrag : BaseFrag() {

    /**
     * Lazy lookups only work once the layout is inflated; both views are first touched in
     * setupList, which runs from onCreatedActivity.
     */
    private val recyclerView by lazy { findView(R.id.media_ui_media_rv) as RecyclerViewEx }

    private val refreshLayout by lazy {
        findView(R.id.media_ui_media_refresh_layout) as SwipeRefreshLayout
    }

    /**
     * This is created eagerly rather than lazily, so the listeners in init can attach to it before
     * the view exists.
     */
    private val adapter = MediaAdapter()

    override fun getTitleState() = TitleState.FLOATING

    init {
        // The index comes from the adapter's data list and is cast to Media. The first tab is
        // refreshed before the item's state is toggled and the media is played.
        adapter.setOnItemClickListener { _, _, i ->
            findParentFrag()?.refreshFirstTab()
            val media = adapter.data[i] as Media
            adapter.toggleState(media)
            findParentFrag()?.playMedia(media)
        }
        // A blank or null title is replaced with the localized "unknown" string before the media
        // is returned.
        adapter.useListener = {
            val unknown = ResourceUtils.getString(R.string.media_ui_unknow)
            if (it.title.isBlankOrNull()) {
                it.title = unknown
            }
            findParentFrag()?.finishWithResult(it)
        }
        adapter.cutListener = {
            // Too short to cut: tell the user the minimum length in seconds
            if (it.duration < MediaConfig.minDuration()) {
                // Integer division turns milliseconds into whole seconds, so a minimum of 2500 ms
                // is shown as "2".
                MediaConfig.messageHandler()?.showMessage(
                        String.format(
                            ResourceUtils.getString(R.string.media_ui_media_please_select_valid_source),
                            (MediaConfig.minDuration() / 1000).toString()
                        )
                )
            } else {
                val unknown = ResourceUtils.getString(R.string.media_ui_unknow)
                if (it.title.isBlankOrNull()) {
                    it.title = unknown
                }
                // Playback is stopped and selection cleared before leaving, so nothing keeps
                // playing behind the cut screen.
                findParentFrag()?.releasePlayer()
                clearAdapterSelection()
                Navigator.openCutAudio(hostActivity, REQUEST_CODE, it)
            }
        }
    }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        titleView.setInvisible()
        setupList()
        MediaLoaderManager(this).also {
            it.loadMedia(".mp3", ".aac", "m4a", ".wav", ".amr", ".flac")
            it.resultCallback = {
                if (adapter.data.isEmpty()) adapter.setNewData(it)
                adapter.emptyView.setVisible()
            }
        }
    }

    fun clearAdapterSelection() {
        adapter.resetStates()
    }

    fun cancelAdapterSelection() {
        adapter.clearSelectedState()
    }

    fun notifyAdapterChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The "callback_media" parcelable is forwarded, or null when the result carries no
            // Intent.
            REQUEST_CODE -> findParentFrag()?.finishWithResult(data?.getParcelableExtra("callback_media"))
            else -> {
            }
        }
    }

    override fun getLayoutId() = R.layout.media_ui_frag_media_local

    private fun findParentFrag() = parentFragment as? MediaFrag

    private fun setupList() {
        // Pull-to-refresh is disabled, so the list is filled only by the loader callback.
        refreshLayout.isEnabled = false
        adapter.emptyView =
                LayoutInflater.from(hostActivity).inflate<View>(R.layout.media_ui_view_empty_media).apply {
                    findViewById<TextView>(R.id.media_ui_tv_empty).setText(R.string.media_ui_media_no_audio)
                }
        // The empty view stays hidden until the loader reports.
        adapter.emptyView.setInvisible()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(hostActivity)
        // A blank full-width footer, 50 converted by toPx tall, leaves space below the last row.
        adapter.addFooterView(View(hostActivity).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50.toPx())
        })
    }

    companion object {
        /**
         * This code is derived from MediaUiCodes with argument 2 and matched again in
         * onActivityResult.
         */
        private val REQUEST_CODE = MediaUiCodes.requestCode(2)

        fun newInstance() = MediaLocalFrag()
    }
}
