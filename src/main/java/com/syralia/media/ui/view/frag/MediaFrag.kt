/*
 * Lets the user pick a piece of audio and returns it to the calling activity. It shows a recommend
 * tab, plus a local tab when no category id was passed, in a ViewPager2 fed by one fragment
 * adapter. It previews items through a looping VideoPlayerView, and the player's loading and error
 * callbacks update state on currentMedia or clear selections in every cached child page. Arguments
 * are read lazily, so they must be in place before the first access. Picking a category opens a
 * new instance of this screen for a result, and onActivityResult hands that result straight back
 * to the caller.
 */
package com.syralia.media.ui.view.frag

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.syralia.ext.hasText
import com.syralia.ext.setGone
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisible
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.Media
import com.syralia.media.core.manager.FileManager
import com.syralia.media.core.widget.video.VideoPlayerView
import com.syralia.media.ui.MediaUiCodes
import com.syralia.media.ui.Navigator
import com.syralia.media.ui.R
import com.syralia.media.ui.view.adapter.GenericFragmentAdapter
import com.syralia.media.ui.widget.IndicatorView
import com.syralia.utils.FileUtils
import com.syralia.utils.ResourceUtils
import java.io.File

internal class MediaFrag : BaseFrag() {

    private val videoPlayer: VideoPlayerView by lazy { findView(R.id.media_ui_media_video_player) as VideoPlayerView }
    private val indicatorView: IndicatorView by lazy { findView(R.id.media_ui_media_type) as IndicatorView }
    private val viewPager: ViewPager2 by lazy { findView(R.id.media_ui_media_vp) as ViewPager2 }
    private val musicTitleView: TextView by lazy { findView(R.id.media_ui_media_tv_music) as TextView }
    private val operateView: TextView by lazy { findView(R.id.media_ui_media_tv_operate) as TextView }
    private val mediaInfoView: View by lazy { findView(R.id.media_ui_media_info) }

    /**
     * When present, this media's title is shown in the info bar once the activity is created.
     */
    private val media: Media? by lazy { arguments?.getParcelable<Media>(paramMediaKey) }
    private val categoryId: String? by lazy { arguments?.getString(paramCategoryIdKey) }
    private val categoryName: String? by lazy { arguments?.getString(paramCategoryNameKey) }

    /**
     * Holds the item last passed to playMedia; the loading callback writes its state, and nothing
     * is updated while it is null.
     */
    private var currentMedia: Media? = null

    private val frameAdapter: GenericFragmentAdapter<String> by lazy {
        GenericFragmentAdapter<String>(this@MediaFrag).apply {
            // Position 0 builds the recommend page scoped to categoryId; every other position
            // builds the local page.
            creator = { _, position ->
                if (position == 0) {
                    MediaRecommendFrag.newInstance(categoryId).apply {
                        // Opens another copy of this screen with the same media and the chosen
                        // category under this class's request code, so onActivityResult forwards
                        // its result.
                        onCategorySelected = { category ->
                            Navigator.openMedia(hostActivity, requestCode, this@MediaFrag.media, category.id, category.name)
                        }
                    }
                } else {
                    MediaLocalFrag.newInstance()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        if (hasCategory()) {
            // 有分类的，标题显示分类的名字
            titleView.setTitle(categoryName)
        } else {
            titleView.setTitle(R.string.media_ui_media_select_audio)
        }
        titleView.setLineVisible(false)

        setupTabs()

        videoPlayer.setLooping(true)
        // A failed load clears the selection in each cached child page, so no item stays marked as
        // chosen.
        videoPlayer.onError = {
            MediaConfig.callback?.showMessageRes(R.string.media_ui_media_play_fail)
            frameAdapter.forEachFragment { fragment ->
                if (fragment is MediaLocalFrag) {
                    fragment.cancelAdapterSelection()
                } else if (fragment is MediaRecommendFrag) {
                    fragment.clearAdapterSelectedState()
                }
            }
        }
        videoPlayer.onLoading = { isLoading, isAbilityPlay ->
            if (currentMedia != null) {
                // Maps the callback to a state code: loading gives 2, otherwise playable gives 1,
                // otherwise 0. For example, isLoading=false and isAbilityPlay=true gives 1; the
                // child pages are then asked to redraw.
                currentMedia?.state = if (isLoading) 2 else if (isAbilityPlay) 1 else 0
                notifyItemsChanged()
            }
        }

        // Returns OK with a null media, unlike a chosen item.
        operateView.setOnRippleClick {
            finishWithResult(null)
        }

        media?.let {
            mediaInfoView.setVisible()
            musicTitleView.text = it.title
        }
    }

    /**
     * 刷新第二个Tab
     */
    fun refreshSecondTab() {
        (frameAdapter.getCachedFragment(1) as? MediaLocalFrag)?.clearAdapterSelection()
    }

    /**
     * 刷新第一个Tab
     */
    fun refreshFirstTab() {
        (frameAdapter.getCachedFragment(0) as? MediaRecommendFrag)?.resetAdapterStates()
    }

    /**
     * 释放播放器
     */
    fun releasePlayer() {
        videoPlayer.releasePlayer()
    }

    /**
     * 返回 media 给调用者
     */
    fun finishWithResult(media: Media?) {
        val intent = Intent().apply {
            putExtra(callbackMediaKey, media)
        }
        hostActivity.setResult(Activity.RESULT_OK, intent)
        hostActivity.finish()
    }

    /**
     * 播放 音频
     */
    fun playMedia(media: Media?) {
        // 停止之前的音频播放
        videoPlayer.releasePlayer()

        // currentMedia is replaced even when nothing will be played, so later callbacks update the
        // new item.
        currentMedia = media
        // Only items whose state is 2 are played; in every other case the player stays released.
        if (media != null && media.state == 2) {
            // 可以播放的音乐，进行播放，设置视频播放资源
            if (media.dataType == 1) {
                val path = FileManager.buildAudioFilePath(media.url)
                if (File(path).exists()) {
                    val uri = FileUtils.pathToUri(path)
                    if (uri != null) {
                        videoPlayer.setVideoURI(uri)
                    } else {
                        videoPlayer.setVideoUrl(media.url)
                    }
                } else {
                    videoPlayer.setVideoUrl(media.url)
                }
            } else {
                videoPlayer.setVideoURI(media.source)
            }
            videoPlayer.startPlayback()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Compares against the companion's private code, not the parameter that shadows it, and
        // passes resultCode and data through unchanged before closing this screen.
        if (requestCode == MediaFrag.requestCode) {
            hostActivity.setResult(resultCode, data)
            hostActivity.finish()
        }
    }

    /**
     * 生命周期
     */
    override fun onDestroy() {
        super.onDestroy()
        // Frees the player once the fragment is gone so playback cannot outlive it.
        videoPlayer.releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // Playback follows the fragment's visibility: paused here and resumed in onResume.
        videoPlayer.pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.resumePlayback()
    }

    override fun getLayoutId() = R.layout.media_ui_frag_media

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun setupTabs() {
        viewPager.adapter = frameAdapter
        indicatorView.apply {
            // The recommend tab is always present. The local tab is added only without a category;
            // with a category the indicator is hidden and there is a single page.
            val list = arrayListOf(
                ResourceUtils.getString(R.string.media_ui_media_recommend)
            )
            if (hasCategory()) {
                setGone()
            } else {
                list.add(ResourceUtils.getString(R.string.media_ui_media_local))
            }
            data = list
            lineWidth = 20f
            lineHeight = 2f
            lineColor = ResourceUtils.getColor(R.color.media_ui_cl_3bc3ff)
            normalTextColor = ResourceUtils.getColor(R.color.media_ui_cl_333333)
            selectTextColor = ResourceUtils.getColor(R.color.media_ui_cl_3bc3ff)
            textSize = 16
            selectTextSize = 16
            // The adapter gets the same list as the indicator, so the page count matches the tab
            // count.
            frameAdapter.setNewData(list)
            viewPager2 = this@MediaFrag.viewPager
        }
    }

    /**
     * True only when categoryId is non-null and hasText returns true for it.
     */
    private fun hasCategory(): Boolean = categoryId?.hasText() == true

    private fun notifyItemsChanged() {
        // Only recommend and local pages are asked to redraw; other fragment types are ignored.
        frameAdapter.forEachFragment { fragment ->
            if (fragment is MediaRecommendFrag) {
                fragment.notifyAdapterChanged()
            }else if (fragment is MediaLocalFrag) {
                fragment.notifyAdapterChanged()
            }
        }
    }

    companion object {
        internal const val paramMediaKey = "param_media"
        internal const val paramCategoryIdKey = "param_category_id"
        internal const val paramCategoryNameKey = "param_category_name"

        /**
         * 返回 Media 的 Key 值
         */
        const val callbackMediaKey = "callback_media"

        /**
         * Built from MediaUiCodes with argument 2 and used both to launch the category screen and
         * to match its result.
         */
        private val requestCode = MediaUiCodes.requestCode(2)
    }
}
