/*
 * Loads frame and prop lists through the model's Rx calls and keeps them in memory caches, so a
 * repeat request with a non-empty cached list is answered at once instead of fetched again.
 * Per-class lists are merged with effect state from the Effects table before caching. updateFrame
 * and the selection methods then edit those cached Frame objects in place. Requests run on the io
 * scheduler, results reach callbacks on the main thread, and every subscription is added to
 * compositeDisposable.
 */
package com.syralia.mediaeditor.mvp.presenter

import android.app.Activity
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Bundle

import com.syralia.base.BaseApplication
import com.syralia.base.util.PathUtil
import com.syralia.base.util.WaterMarkUtil
import com.syralia.base.view.ToastUtils
import com.syralia.database.DatabaseManager
import com.syralia.database.bean.Effects
import com.syralia.ext.toLong
import com.syralia.media.core.manager.VideoEditorManager
import com.syralia.media.ui.bean.Frame
import com.syralia.media.ui.presenter.BasePresenter
import com.syralia.media.ui.view.frag.BaseFrag
import com.syralia.media.ui.widget.emoji.EmojiData
import com.syralia.mediaeditor.R
import com.syralia.mediaeditor.bean.FrameData
import com.syralia.mediaeditor.emoji.EmojiListProvider
import com.syralia.router.navigation.RouteNavigator
import com.syralia.utils.FileUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

open class PhotoVideoPresent constructor(val view: BaseFrag, val model: EmojiListProvider) : BasePresenter() {
    /**
     * Top-level prop list filled by loadPropList, plus per-class lists keyed by the string classId
     * and filled by loadPropFrames.
     */
    private val propFrames = mutableListOf<Frame>()
    private val propFramesByClass = mutableMapOf<String, MutableList<Frame>>()

    /**
     * The same pairing for frames: loadFrames fills the list and loadFramesByClass fills the map.
     */
    private val frames = mutableListOf<Frame>()
    private val framesByClass = mutableMapOf<String, MutableList<Frame>>()

    fun getEmojis(): List<EmojiData> {
        return model.getEmojiDataList()
    }

    /**
     * 合并数据
     */
    private fun List<FrameData>?.buildFrames(classId: String, type: Int): MutableList<Frame> {
        // Builds one Frame per FrameData with the given type and classId; a null receiver yields
        // an empty list.
        val frames = mutableListOf<Frame>()

        // Queried once per build and shared by every frame's applyEffect, which removes each row
        // it uses, so a stored row is applied to at most one frame.
        val effectFrames = DatabaseManager.getEffectsDao().findByType(type)

        this?.forEach {
            val frame = Frame(null, type, classId.toLong(), it.id, it.name, it.thumbnail, it.srcUrl, null, 0, false)
            frame.applyEffect(effectFrames)
            frames.add(frame)
        }

        return frames
    }

    /**
     * 应用特效
     */
    private fun Frame.applyEffect(effectFrames: MutableList<Effects>?) {
        // Copies state and path from the first row whose classId and sourceId match this frame,
        // then removes that row. Returning right after the removal stops forEach from going on
        // over the changed list. A null list or no match leaves the frame as it was.
        effectFrames?.forEach { effect ->
            if (classId == effect.classId && id == effect.sourceId) {
                state = effect.state
                path = effect.path
                effectFrames.remove(effect)
                return
            }
        }
    }

    /**
     * 清楚选择状态
     *
     * @param type 0 frame, 1 prop
     */
    private fun clearSelection(type: Int) {
        // Type 0 picks the frame map and any other value the prop map; the top-level frames and
        // propFrames lists are not touched.
        val frames = when (type) {
            0 -> {
                framesByClass
            }
            else -> propFramesByClass
        }

        frames.forEach { entry ->
            entry.value.forEach {
                it.selected = false
            }
        }
    }

    fun clearPropSelection() {
        clearSelection(1)
    }

    fun clearFrameSelection() {
        clearSelection(0)
    }

    fun loadPropFrames(
        classId: String,
        block: (classId: String, frames: MutableList<Frame>) -> Unit,
    ) {
        // A non-empty cached list for classId goes straight to block; a missing or empty one falls
        // through to the request.
        run {
            propFramesByClass[classId]
        }?.takeIf {
            it.isNotEmpty()
        }?.let {
            block(classId, it)
            return
        }

        val disposable = model.getPropData(classId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A failed response leaves the cache untouched and never calls block.
                if (!it.isSuccess) return@subscribe

                // Same merge as buildFrames but with type 1, so prop frames match effect rows of
                // type 1.
                val effectFrames = DatabaseManager.getEffectsDao().findByType(1)

                val frames = mutableListOf<Frame>()
                it.data?.forEach { prop ->
                    val frame =
                        Frame(null, 1, classId.toLong(), prop.id, prop.name, prop.thumbnail, prop.srcUrl, null, 0, false)
                    frame.applyEffect(effectFrames)
                    frames.add(frame)
                }
                propFramesByClass[classId] = frames

                // block gets the cached list itself, so later updateFrame or clearPropSelection
                // edits show in the caller's list.
                block(classId, propFramesByClass[classId]!!)
            }, {
                view.hideLoading()
                it.printStackTrace()
                ToastUtils.show(R.string.base_network_error_retry)
            })

        compositeDisposable.add(disposable)
    }


    fun loadFrames(
        onError: () -> Unit,
        block: (frames: MutableList<Frame>) -> Unit,
    ) {
        run {
            frames
        }.takeIf {
            it.isNotEmpty()
        }?.let {
            block(it)
            return
        }

        // Hidden again by doOnComplete on success and by the error handler on failure.
        view.showLoading()

        val disposable = model.getDefaultFrameData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                view.hideLoading()
            }
            .subscribe({
                if (!it.isSuccess) {
                    onError()
                    return@subscribe
                }

                // Cleared before refilling so that a repeat fetch does not append duplicates.
                frames.clear()
                it.data?.forEach { data ->
                    frames.add(Frame(null, 0, null, data.id, data.name, null, null, null, 0, false))
                }

                block(frames)
            }, {
                view.hideLoading()
                onError()
                it.printStackTrace()
                ToastUtils.show(com.syralia.base.R.string.base_network_error_retry)
            })

        compositeDisposable.add(disposable)
    }

    fun loadFramesByClass(
        classId: String,
        block: (classId: String, frames: MutableList<Frame>) -> Unit,
    ) {
        run {
            framesByClass[classId]
        }?.takeIf {
            it.isNotEmpty()
        }?.let {
            block(classId, it)
            return
        }

        val disposable = model.getFrameData(classId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!it.isSuccess) return@subscribe
                // If data is null, an empty list is cached and the next call for this classId
                // fetches again.
                framesByClass[classId] = it.data.buildFrames(classId, 0)
                block(classId, framesByClass[classId]!!)
            }, {
                view.hideLoading()
                it.printStackTrace()
                ToastUtils.show(com.syralia.base.R.string.base_network_error_retry)
            })

        compositeDisposable.add(disposable)
    }

    fun loadPropList(
        onError: () -> Unit,
        block: (frames: MutableList<Frame>) -> Unit,
    ) {
        run {
            propFrames
        }.takeIf {
            it.isNotEmpty()
        }?.let {
            block(it)
            return
        }

        view.showLoading()

        val disposable = model.getDefaultPropData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                view.hideLoading()
            }
            .subscribe({
                // A failed response returns without calling onError or block.
                if (!it.isSuccess) return@subscribe
                propFrames.clear()
                it.data?.forEach { data ->
                    propFrames.add(Frame(null, 0, null, data.id, data.name, null, null, null, 0, false))
                }
                block(propFrames)
            }, {
                onError()
                view.hideLoading()
                it.printStackTrace()
                ToastUtils.show(com.syralia.base.R.string.base_network_error_retry)
            })

        compositeDisposable.add(disposable)
    }

    /**
     * 更新指定单个 frame 数据
     */
    fun updateFrame(classId: String, data: Frame?) {
        // The list is chosen by data.type (0 for frames, anything else for props) and by the
        // classId argument; a null data, an unloaded class or no match changes nothing.
        data ?: return

        val frames = when (data.type) {
            0 -> {
                framesByClass[classId]
            }

            else -> {
                propFramesByClass[classId]
            }
        } ?: return

        // Only the first element matching classId, id and type gets the new path and state.
        val iterator = frames.iterator()
        while (iterator.hasNext()) {
            iterator.next().takeIf {
                it.classId == data.classId && it.id == data.id && it.type == data.type
            }?.let {
                it.path = data.path
                it.state = data.state
                return
            }
        }
    }

    fun addWorkMark(context: Context, sourceFilePath: String) {
        // Writes the watermarked video to a new DCIM file; on success the returned path is handed
        // to the media scanner, and on failure a save-failed toast is shown.
        VideoEditorManager.addWaterMask(
            context,
            File(sourceFilePath),
            WaterMarkUtil.getWaterMarkFile(),
            getSyraliaDCIM(),
            {
                ToastUtils.show(R.string.save_failed)
            },
            {
                MediaScannerConnection.scanFile(BaseApplication.getAppContext(), arrayOf(it), null, null)

                ToastUtils.show(R.string.video_save_successfully)
            },
        )
    }

    fun transfer(path: String? = null, url: String? = null, activity: Activity? = null, type: Int = 2, requestCode: Int = 0) {
        // 去选择发送到列表页
        RouteNavigator.openRecentFriendWithActivity(
            Bundle().apply {
                // The first bundle sets up the picker and the second carries the path, url and
                // type to send; type defaults to 2.
                putBoolean("hasRoom", true)
                putBoolean("withSel", true)
            },
            Bundle().apply {
                putString("path", path)
                putString("url", url)
                putInt("type", type)
            },
            activity,
            requestCode,
        )

        // With a null activity nothing is finished.
        activity?.finish()
    }

    fun getSyraliaDCIM(): File {
        val file = PathUtil.getDCIMFile("sampleapp")
        val parent = file.absolutePath
        // Names the file video_<millis>.mp4, so two calls in the same millisecond get the same
        // name; only the directory is created here.
        val _file = File(parent, "video_${System.currentTimeMillis()}.mp4")
        FileUtils.mkdirs(parent)
        return _file
    }
}
