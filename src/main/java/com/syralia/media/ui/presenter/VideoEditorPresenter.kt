/*
 * Drives the video editor screen for VideoEditorFrag. It keeps the overlay ScaleView list and its
 * selection and touch flags, measures text boxes, and fills the shared MediaMeta with either
 * recommend or local author data. It also chains calls into VideoEditorManager to produce the
 * exported video. Export starts at setVideoSpecialEffert, which sends the effect output to one of
 * three steps: a volume adjustment, an audio-mix transcode (optionally after speeding the source
 * audio), or an audio-track deletion. The choice depends on isRecommendMode, the loaded media and
 * its useBgAudioState. isRecommendMode, volume, startPosition and meta are read at export time, so
 * they should be set, and applyMediaMeta called, before exporting.
 */
package com.syralia.media.ui.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.ViewGroup
import com.syralia.ext.hasText
import com.syralia.ext.isBlankOrNull
import com.syralia.ext.saveToFile
import com.syralia.ext.toPx
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.Media
import com.syralia.media.core.bean.MediaMeta
import com.syralia.media.core.bean.SitckerInfo
import com.syralia.media.core.manager.FileManager
import com.syralia.media.core.manager.VideoEditorManager
import com.syralia.media.core.widget.ScaleView
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Frame
import com.syralia.media.ui.model.EditorModel
import com.syralia.media.ui.view.frag.VideoEditorFrag
import com.syralia.utils.LineCountUtils
import com.syralia.utils.ScreenUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

class VideoEditorPresenter(view: VideoEditorFrag) : BasePresenter() {
    private val fragment: VideoEditorFrag = view

    /**
     * Lazy, so the activity is fetched only on the first permission request; requireActivity
     * throws if the fragment is not attached at that moment.
     */
    private val rxPermissions by lazy { RxPermissions(fragment.requireActivity()) }

    /**
     * The same object is handed to every VideoEditorManager export call, and applyMediaMeta and
     * applyLocalMeta overwrite its tag, authorId and authorName.
     */
    var meta = MediaMeta()
    private val model = EditorModel()
    var frame: Frame? = null
    var media: Media? = null
    var isDirty: Boolean = false

    var isRecommendMode: Boolean = false
            set(value) {
                field = value
                // Turning recommend mode on forces the audio start offset to 100, while turning it
                // off leaves startPosition as it was.
                if (value)
                    startPosition = 100
            }

    /**
     * Start offset passed to addAudioMixOnVideoFile; it stays -1 unless recommend mode is switched
     * on.
     */
    var startPosition = -1

    /**
     * 推荐模式下背景音状态为 2 时返回 0
     */
    var volume = 100
            get() = if (isRecommendMode) {
                // Only the read is overridden and the field keeps the user value, so with
                // recommend mode on a stored 80 reads as 0 for state 2, and as 80 for state 1, any
                // other state or a null media.
                when (media?.useBgAudioState) {
                    1 -> field
                    2 -> 0
                    else -> field
                }
            } else {
                field
            }

    /**
     * Shared by the selection helpers and removeEmptyTextViews; a view is only affected by them
     * once it has been added here.
     */
    val scaleViews = mutableListOf<ScaleView>()

    fun selectView(withoutView: ScaleView? = null) {
        // Every listed view is cleared first, so at most one ends selected, and passing null
        // deselects all.
        scaleViews.forEach {
            it.apply {
                selectedState = false;
            }
        }
        withoutView?.let {
            it.apply {
                selectedState = true;
            }
        }
    }

    @Deprecated("")
    fun selectViewNoTouch(view: ScaleView) {
        setTouchSelected(view, false)
    }

    fun setTouchSelected(withoutView: ScaleView? = null, canTouch: Boolean = true) {
        // Every listed view gets canTouch, then the given view is made touchable, so with canTouch
        // false only that view keeps touch.
        scaleViews.forEach {
            it.apply {
                selectedTouch = canTouch;
            }
        }
        withoutView?.let {
            it.apply {
                selectedTouch = true;
            }
        }
    }

    fun loadFrames(path: String?, interval: Int, count: Int, interceptor: ((v: Int) -> Unit)? = null, onSuccess: (path: String) -> Unit) {
        // The interceptor is passed on as cutVideo's error callback.
        VideoEditorManager.cutVideo(path, interval, count, error = interceptor, onSuccess = onSuccess)
    }

    /**
     * 如果是推荐音则清除音轨
     */
    private fun requestVideo(
        path: String?,
        interceptor: ((v: Int) -> Unit)? = null,
        callback: (path: String) -> Unit
    ) {
        // Private, and reached only from setVideoSpecialEffert in recommend mode when no source is
        // loaded.
        VideoEditorManager.deleteAudioTrack(fragment.requireActivity(), path, meta, interceptor, callback)
    }

    /**
     * 只调整音量大小
     */
    private fun processVideo(
        path: String?,
        volume: Int,
        interceptor: ((v: Int) -> Unit)? = null,
        callback: (path: String) -> Unit
    ) {
        // Receives the volume getter's value, so in recommend mode with useBgAudioState 2 it gets
        // 0.
        VideoEditorManager.adjustVolume(fragment.requireActivity(), path, volume, meta, interceptor, callback)
    }

    /**
     * 生成一个视频时需要调用的函数
     */
    private fun transcodeVideo(
        path: String?,
        videoPath: String?,
        duration: Int,
        interceptor: ((v: Int) -> Unit)? = null, callback: (path: String) -> Unit
    ) {

        // Recommend mode always mixes at volume 0 whatever the getter returns; otherwise the
        // getter value is used.
        val volume: Int = if (isRecommendMode) {
            0
        } else {
            this.volume
        }
        VideoEditorManager.addAudioMixOnVideoFile(
            fragment.requireActivity(),
            File(path ?: ""),
            File(videoPath ?: ""),
            volume,
            startPosition,
            duration,
            meta,
            interceptor,
            callback
        )
    }

    fun getDecoratorVideoThumb(
        videoPath: String?,
        interval: Long,
        len: Long,
        onFrameCount: (v: Int) -> Unit,
        onSuccess: ((isSucceed: Boolean, path: String?, frameArray: List<String>) -> Unit)?
    ) {
        VideoEditorManager.getVideoFrame(
            videoPath,
            55.toPx(),
            interval,
            len,
            cacheFinish = {
                onFrameCount(it)
            },
            onSuccess = { isSucceed, path, data ->
                onSuccess?.invoke(isSucceed, path, data)
            }
        )
    }

    fun photoColor(): Int {
        return PhotoEditorPresenter.findSelected(model.colors()).color
    }

    private fun isVideoTypeLoaded(): Boolean {
        // True only when the media exists and its source path has text; a null media counts as not
        // loaded.
        return media?.sourcePath?.hasText() == true
    }

    private fun isClearAudio(): Boolean {
        // Outside recommend mode the getter returns the stored value, so any value below 100, such
        // as 60, counts as clearing audio, while recommend mode never does.
        return !isRecommendMode && volume < 100
    }

    fun showColors() {
        val models = model.colors()
        fragment.setColorItems(models)
    }

    fun showStyles() {
        val models = model.styles()
        fragment.setToolbarMenus(models)
    }

    /**
     * 获取没内容的TextView并删除
     */
    fun removeEmptyTextViews() {
        // Matches are collected and removed after the loop, because removing from scaleViews
        // inside forEach would change the list while iterating it; each match is detached from its
        // parent view right away.
        val readyToDelete = mutableListOf<ScaleView>()

        scaleViews.forEach {
            // Only types 1 and 4 are checked; a view whose data or text is null is kept, while
            // text of only spaces trims to empty and is removed.
            if (it.data?.type == 1 || it.data?.type == 4) {
                val content = it.data?.text?.trim()
                if (content?.isEmpty() == true) {
                    readyToDelete.add(it)
                    (it.parent as? ViewGroup)?.removeView(it)
                }
            }
        }
        scaleViews.removeAll(readyToDelete)
    }

    fun applyMediaMeta(media: Media?) {
        when (isRecommendMode) {
            true -> {
                if (media != null) {
                    // Only dataType 1 is tagged as recommend, with its id and title copied into
                    // meta; dataType 0 gets local values, and any other dataType leaves meta
                    // unchanged.
                    when (media.dataType) {
                        1 -> {
                            media.authorTag = "recommend"
                            media.authorId = media.id.toString()
                            // 作为标题使用
                            media.authorName  = media.title
                            meta.tag          = media.authorTag
                            meta.authorId     = media.authorId
                            meta.authorName   = media.authorName
                        }
                        0 -> {
                            applyLocalMeta(media)
                        }
                    }
                } else {
                    applyLocalMeta(media)
                }
            }
            else -> {
                // Both branches apply local meta, so outside recommend mode meta always ends up
                // tagged local.
                if (media == null && !isClearAudio()) {
                    applyLocalMeta(media)
                } else {
                    applyLocalMeta(media)
                }
            }
        }
    }

    fun applyLocalMeta(media: Media?) {
        // Media fields are set only when media is non-null, but meta is always overwritten, so a
        // null call still resets the shared meta to local values.
        media?.authorTag = "local"
        media?.authorId  = MediaConfig.instance.storageDir
        media?.authorName= MediaConfig.instance.cacheDir
        meta.tag         = "local"
        meta.authorId    = MediaConfig.instance.storageDir
        meta.authorName  = MediaConfig.instance.cacheDir
    }


    /**
     * 添加特效（调色等操作），顺带添加音乐
     */
    fun setVideoSpecialEffert(
            videoPath: String?,
            stickerData: MutableList<SitckerInfo>,
            totalFrames: Int? = null,
            fps: Int? = null,
            videoDuration: Int,
            speed: Float?,
            onError: ((v: Int) -> Unit)? = null,
            onSuccess: (path: String) -> Unit
    ) {
        VideoEditorManager.setVideoSpecialEffert(videoPath, stickerData, error = onError) {
            // With a loaded source, state 1 only adjusts volume; a speed that is null, at or below
            // zero, or exactly 1 mixes the source audio as is, and a speed such as 2f first runs
            // the source through speedAudio and mixes the returned path. Without a source,
            // recommend mode deletes the audio track, and normal mode adjusts volume, first
            // switching meta to local when isClearAudio holds.
            if (isVideoTypeLoaded()){
                if (media?.useBgAudioState == 1) {
                    processVideo(it, volume, onError, onSuccess)
                } else if (speed == null || speed <= 0f || speed == 1f) {
                    transcodeVideo(it, media?.sourcePath, videoDuration, onError, onSuccess)
                } else {
                    VideoEditorManager.speedAudio(
                        fragment.requireActivity(),
                        media?.sourcePath,
                        speed,
                        onError
                    ) { speedPath ->
                        transcodeVideo(it, speedPath, videoDuration, onError, onSuccess)
                    }
                }
            } else {
                if (isRecommendMode) {
                    requestVideo(it, onError, onSuccess)
                } else {
                    if (isClearAudio()) {
                        applyLocalMeta(media)
                    }
                    processVideo(it, volume, onError, onSuccess)
                }
            }
        }
    }

    fun getTextRect(text: String?, fontSize: Float): Rect {
        // Empty or null text is measured as the placeholder, so the box never collapses to
        // nothing.
        val validText = if (text?.hasText() == true) text else "textHint"
        // Width starts at 100.toPx(), and height starts at half the screen width, which also
        // serves as the width cap.
        var defaultWidth = 100.toPx()
        var defaultHeight = ScreenUtil.screenWidth() / 2
        val maxTextWidth = LineCountUtils.measureTextWidth(validText, fontSize).toInt()
        // Example: a 1080 screen gives a cap of 540; if 100.toPx() is 300, text measuring 700 gets
        // width 540, while text measuring 200 keeps 300.
        if (maxTextWidth >= defaultWidth) {
            defaultWidth = if (maxTextWidth > defaultHeight) {
                defaultHeight
            } else {
                maxTextWidth
            }
        }

        // The text height at the chosen width is doubled and used only if it fits under the cap:
        // 120 gives 240, but 300 gives 600, so the height stays 540.
        val maxTextHeight = LineCountUtils.measureTextHeight(validText, defaultWidth, fontSize) * 2
        if (maxTextHeight <= defaultHeight) {
            defaultHeight = maxTextHeight
        }

        return Rect(0, 0, defaultWidth, defaultHeight)
    }


    @SuppressLint("CheckResult")
    fun requestStoragePermission(callback: (() -> Unit)? = null) {
        // RxPermissions emits one boolean that is true only when both storage permissions are
        // granted; on denial a message is shown through MediaConfig's callback if one is set.
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        // 权限申请成功
                        callback?.invoke()
                    } else {
                        // 权限申请失败
                        MediaConfig.instance.callback?.showMessageRes(R.string.media_ui_permission_storage)
                    }
                }
    }

    companion object {

        const val MODE_0 = 0
        const val MODE_1 = 1
        const val MODE_2 = 2
        const val MODE_3 = 3
        const val MODE_4 = 4

        fun cacheBitmap(name: String?, bitmap: Bitmap?, cacheDir: String? = null): File {
            // A blank name falls back to cacheDir, but for a null name the safe call yields null,
            // so null itself is passed on instead of cacheDir.
            val cache      = if (name?.isBlankOrNull() == true) cacheDir else name
            val path       = FileManager.buildPictureFilePathByFormat(cache, Bitmap.CompressFormat.PNG)
            val photoFile  = File(path)
            // An existing file is reused and not overwritten, and with a null bitmap nothing is
            // written; the File is returned either way, so callers cannot assume it exists.
            if (!photoFile.exists() && bitmap != null) {
                bitmap.saveToFile(photoFile, Bitmap.CompressFormat.PNG)
            }
            return photoFile
        }
    }

}
