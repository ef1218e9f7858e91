/*
 * Shows a paged list of music from the current MediaSource, filtered by the category id in the
 * arguments or, when there is none, topped by a RecommendTypeView header that lists categories.
 * Pull-to-refresh, load-more and the retry link all go through loadData, which reloads categories
 * only on a refresh and fetches music from a cursor that the source advances. Tapping an item
 * hands it to the parent MediaFrag for playback. The use and cut actions first download the file
 * with a DownloadWorker, then return the media to the parent or open the cut screen, whose result
 * onActivityResult forwards.
 */
package com.syralia.media.ui.view.frag

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.syralia.ext.hasText
import com.syralia.ext.inflate
import com.syralia.ext.isBlankOrNull
import com.syralia.ext.toPx
import com.syralia.helper.WorkHelper
import com.syralia.helper.span.SpanBuilder
import com.syralia.helper.span.SpanStyle
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.Media
import com.syralia.media.core.manager.FileManager
import com.syralia.media.core.widget.RecyclerViewEx
import com.syralia.media.core.work.DownloadWorker
import com.syralia.media.ui.MediaSource
import com.syralia.media.ui.MediaUiCodes
import com.syralia.media.ui.Navigator
import com.syralia.media.ui.R
import com.syralia.media.ui.Result
import com.syralia.media.ui.TitleState
import com.syralia.media.ui.bean.Category
import com.syralia.media.ui.bean.Music
import com.syralia.media.ui.view.adapter.MediaAdapter
import com.syralia.media.ui.widget.RecommendTypeView
import com.syralia.utils.ResourceUtils

/**
 * 推荐音乐 Fragment
 */
class MediaRecommendFrag : BaseFrag() {

    companion object Factory {

        const val PARAM_CATEGORY_ID = "param_category_id"

        /**
         * Request code for the cut screen, matched again in onActivityResult.
         */
        private val cutRequestCode = MediaUiCodes.requestCode(3)

        fun newInstance(categoryId: String?): MediaRecommendFrag {
            val fragment = MediaRecommendFrag()
            val arguments = Bundle()
            arguments.putString(PARAM_CATEGORY_ID, categoryId)
            fragment.arguments = arguments
            return fragment
        }

    }

    /**
     * Position sent to loadMusicList; a refresh sets it to 0, and the value reported through the
     * result's progressListener replaces it, so the next load-more continues from there.
     */
    private var cursor = 0L

    /**
     * Resolved lazily on first use, so this must not be read before the layout exists;
     * initRecyclerView, called from onCreatedActivity, is the first reader.
     */
    private val recyclerView by lazy { findView(R.id.media_ui_media_rv) as RecyclerViewEx }

    private val refreshLayout by lazy { findView(R.id.media_ui_media_refresh_layout) as SwipeRefreshLayout }

    /**
     * Missing arguments or a null id become an empty string, which hasCategory treats as the
     * no-category mode with a header.
     */
    private val categoryId by lazy { arguments?.getString(PARAM_CATEGORY_ID) ?: "" }

    /**
     * Built once and reused; updateEmptyView detaches it from any old parent before attaching it
     * again. LinkMovementMethod lets the clickable span receive taps, and the retry span reloads
     * everything with the loading indicator shown.
     */
    private val emptyView by lazy {
        val layoutInflater = LayoutInflater.from(hostActivity)
        val emptyView = layoutInflater.inflate<View>(R.layout.media_ui_view_empty_media)

        val errorContent = emptyView.findViewById<TextView>(R.id.media_ui_tv_empty)
        errorContent.movementMethod = LinkMovementMethod.getInstance()
        errorContent.text = SpanBuilder()
            .appendStringResource(
                R.string.media_ui_load_data_error,
                SpanStyle(color = R.color.media_ui_cl_999999)
            )
            .appendClickableStringResource(
                R.string.media_ui_click_retry,
                SpanStyle(color = R.color.media_ui_cl_3bc3ff)
            ) {
                loadData(showLoading = true)
            }
            .build()
        emptyView
    }

    private val adapter by lazy {
        MediaAdapter().apply {
            bindToRecyclerView(this@MediaRecommendFrag.recyclerView)
            disableLoadMoreIfNotFullPage()
            // Load-more calls loadData(false), which appends the next page and leaves the
            // categories untouched.
            setOnLoadMoreListener({ loadData(false) }, this@MediaRecommendFrag.recyclerView)
            coverMode = 1
            // A tap lets the parent refresh its second tab, toggles the item's state, then asks
            // the parent to play it.
            setOnItemClickListener { adapter, view, position ->
                requireParent()?.refreshSecondTab()
                val media = data[position] as Media
                toggleState(media)
                requireParent()?.playMedia(media)
            }
            // The parent gets the media only after the download has set its local path.
            useListener = {
                downloadMedia(it) {
                    requireParent()?.finishWithResult(it)
                }
            }
            cutListener = { media ->
                if (media.duration < MediaConfig.retryDelayMillis) {
                    MediaConfig.callback?.showMessage(
                        String.format(
                            ResourceUtils.getString(R.string.media_ui_media_please_select_valid_source),
                            (MediaConfig.retryDelayMillis / 1000).toString()
                        )
                    )
                } else {
                    downloadMedia(media) {
                        // The player is released before the cut screen opens with the downloaded
                        // media.
                        requireParent()?.releasePlayer()
                        Navigator.openCutAudio(
                            hostActivity,
                            cutRequestCode,
                            media
                        )
                    }
                }
            }
        }
    }

    private var typeView: RecommendTypeView? = null

    /**
     * 临时下载媒体文件，使用或剪辑的时候都会下载
     */
    private fun downloadMedia(media: Media, callback: () -> Unit) {
        // The loading indicator stays up for the whole download; both the failure and the success
        // branch hide it.
        showLoading(false)
        WorkHelper.enqueue(
            DownloadWorker::class.java,
            DownloadWorker.createBundle(
                media.url,
                FileManager.buildAudioFilePath(media.url)
            ),
            this@MediaRecommendFrag,
            {
                MediaConfig.callback?.showMessageRes(R.string.media_ui_failure_retry)
                hideLoading()
            },
            onSuccess = {
                media.path = it.getString("callback_file_path")
                hideLoading()
                callback.invoke()
            }
        )
    }

    override fun getTitleState() = TitleState.FLOATING

    private fun loadCategories(finish: Boolean) {
        // Categories load only on a refresh and only in header mode; with a category id typeView
        // is null and nothing is requested.
        if (finish && typeView != null) {
            val categoryResult = Result<List<Category>>(
                this,
                {
                    // A failure still updates the empty view, so the error text with its retry
                    // link can appear.
                    updateEmptyView()
                },
                {
                    typeView?.setData(it.toMutableList())
                    updateEmptyView()
                }
            )
            MediaSource.current()?.loadMusicCategories(categoryResult)
        }
    }

    /**
     * @param autoRefresh 是否为刷新（从头重新加载），否则为加载更多
     */
    fun loadData(autoRefresh: Boolean = true, showLoading: Boolean = false) {
        // loadData(true) restarts from the first page, while loadData(false) loads the next one.
        if (showLoading) {
            showLoading()
        }
        loadCategories(autoRefresh)
        loadMusic(autoRefresh)
    }

    private fun loadMusic(finish: Boolean) {
        if (finish) {
            // A refresh resets the cursor and turns load-more back on for the new first page.
            cursor = 0
            adapter.setEnableLoadMore(true)
        }
        val result = Result<List<Music>>(
            this,
            {
                // On failure both the load-more footer and the pull-to-refresh spinner are stopped
                // before the empty state is checked.
                adapter.loadMoreFail()
                refreshLayout.isRefreshing = false
                updateEmptyView()
            },
            {
                val mediaList = mutableListOf<Media>()
                val unknown = ResourceUtils.getString(R.string.media_ui_unknow)
                it.forEach {
                    // A missing musicId or duration becomes 0, and a blank name becomes the
                    // "unknown" string.
                    mediaList.add(
                        Media(
                            it.musicId?.toLong() ?: 0,
                            if (it.name.isBlankOrNull()) unknown else it.name,
                            url = it.fileUrl,
                            iconUrl = it.icon,
                            duration = it.duration ?: 0,
                            dataType = 1
                        )
                    )
                }
                // A refresh replaces the list, while load-more appends to it.
                if (finish) {
                    adapter.setNewData(mediaList)
                } else {
                    adapter.addData(mediaList)
                }
                // MediaConfig.retryCount is also the page size requested below; a shorter page
                // ends paging. With 20, a page of 12 (or 0) calls loadMoreEnd, while a page of 20
                // allows another load.
                if (mediaList.size < MediaConfig.retryCount) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
                refreshLayout.isRefreshing = false
                updateEmptyView()
            }
        )
        // The last cursor the source reports here is what the next loadMusic(false) sends.
        result.progressListener = {
            cursor = it
        }

        MediaSource.current()?.loadMusicList(
            cursor,
            MediaConfig.retryCount,
            categoryId,
            result
        )
    }

    /**
     * Returns null when the host is not a MediaFrag, and every parent call in this class is then
     * skipped.
     */
    private fun requireParent() = parentFragment as? MediaFrag

    private fun initRecyclerView() {
        // A pull releases the player, then reloads both categories and music.
        refreshLayout.setOnRefreshListener {
            requireParent()?.releasePlayer()
            loadData()
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(hostActivity)

        // The header exists only without a category id, and its existence decides whether
        // categories load and how emptiness is judged.
        if (!hasCategory()) {
            typeView = RecommendTypeView(hostActivity)
            adapter.addHeaderView(typeView)
            typeView?.setDividerVisible(true)
            typeView?.onClose = {
                recyclerView.scrollToIndex(0, true)
            }
            // Selecting a category stops playback, clears item states and passes the category to
            // onCategorySelected, if one is set.
            typeView?.onSelect = {
                requireParent()?.releasePlayer()
                resetAdapterStates()
                onCategorySelected?.invoke(it)
            }
        }

        // A blank footer 50.toPx() tall follows the last item.
        val footerView = View(hostActivity)
        footerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50.toPx())
        adapter.addFooterView(footerView)
    }

    var onCategorySelected: ((Category) -> Unit)? = null

    private fun hasCategory() = categoryId.hasText()

    /***
     * 需要区分是否有分类，没有分类则需要结合类型列表的有无数据
     */
    private fun updateEmptyView() {
        // With a category, the screen is empty when there is no music. Without one, it is empty
        // only when the header also has no categories.
        val empty = if (hasCategory()) {
            adapter.data.isEmpty()
        } else {
            typeView?.isCategoriesEmpty() == true && adapter.data.isEmpty()
        }

        // A view can have only one parent, so the shared emptyView is detached first; when the
        // list is not empty, it is only detached.
        val parent = emptyView.parent
        if (parent is ViewGroup) {
            parent.removeView(emptyView)
        }
        if (empty) {
            adapter.emptyView = emptyView
        }
        // Every load path ends here, so this also hides the indicator that the retry link showed.
        hideLoading()
    }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        hideLoading()
        // The adapter and header must be set up before the first loadData, which reads both.
        initRecyclerView()
        loadData()
    }

    fun resetAdapterStates() {
        adapter.resetStates()
    }

    fun clearAdapterSelectedState() {
        adapter.clearSelectedState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The "callback_media" extra from the cut screen, or null when there is no data, goes to
        // the parent whatever the result code.
        if (requestCode == cutRequestCode) {
            requireParent()?.finishWithResult(data?.getParcelableExtra("callback_media"))
        }
    }

    fun notifyAdapterChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.media_ui_frag_media_local

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
