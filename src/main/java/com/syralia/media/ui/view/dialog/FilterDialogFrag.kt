/*
 * Specialises `FrameDialogFrag` for picking filters, fixing `displayMode` to 1 and frame type to
 * 2. Showing the dialog or tapping the empty view loads the class list through
 * `EditorHolder.mediaEditor`. Picking a class loads that class's frames. Before display, each
 * frame is merged with its saved `Filter` row from the database to take its state and path.
 * Changing frames triggers `download`. Selecting a frame whose file is gone is blocked: the frame
 * is reset and its database row removed.
 */
package com.syralia.media.ui.view.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.db.MediaDbHolder
import com.syralia.media.core.db.entity.Filter
import com.syralia.media.ui.EditorHolder
import com.syralia.media.ui.R
import com.syralia.media.ui.Result
import com.syralia.media.ui.bean.Frame
import java.io.File

/**
 * Describe: 用于选择滤镜的Dialog
 * @see FrameDialogFrag
 */
class FilterDialogFrag(fragActivity: FragmentActivity, owner: LifecycleOwner?) : FrameDialogFrag(fragActivity) {

    /**
     * Set to the id of the first entry each time class data arrives, or 0 when that id is null.
     */
    private var firstFrameId: Long = 0

    init {
        displayMode = 1
        type = 2
        onFrameChanged = { frame ->
            download(owner, frame, this)
        }

        // Shared by the show callback and the empty view, so a retry runs the same load as the
        // first one. One `Result` callback shows the empty view, the other hands the list to
        // `setClassData` as type 2.
        val refreshBlock: () -> Unit = {
            val result = Result<List<Frame>>(owner, {
                setEmptyVisible(true)
            }, {
                setClassData(it, 2)
            })
            EditorHolder.mediaEditor?.loadFrames(result)
        }

        onEmptyClick = refreshBlock
        setOnShowCallback(refreshBlock)

        // `classId` is passed on as given, and `setFrameData` later parses it with `toLong()`.
        onClassSelected = { classId ->
            val result = Result<List<Frame>>(owner) {
                setFrameData(classId, it)
            }
            EditorHolder.mediaEditor?.loadFramesOf(classId, result)
        }

        // Returns true to block the selection. That happens only for a selected type-2 frame whose
        // file path does not exist on disk.
        frameFilter = { frame ->
            var intercept = false
            if (frame.selected && type == 2 && !File(frame.path.orEmpty()).exists()) {
                // 如果源文件不存在，将状态改为未下载并删除Filter表中的记录
                frame.state = 0
                frame.selected = false
                setCancelSelected(frame.selected)
                selectClass(frame.classId)
                val filterDao = MediaDbHolder.database.filterDao()
                // Null class or frame ids are looked up as 0.
                val filter = filterDao.getByClassAndSource(frame.classId ?: 0, frame.id ?: 0)
                if (filter != null) {
                    MediaDbHolder.database.filterDao().delete(filter)
                }
                MediaConfig.instance.getCallback()?.showMessageRes(R.string.media_ui_failure_no_exist)
                intercept = true
            }
            intercept
        }
    }

    /**
     * Builds a type-2 frame whose id, class id and path are all -1, with state 3.
     */
    private fun createEmptyFrame(): Frame {
        return Frame(
                type = 2,
                id = -1,
                classId = -1,
                path = "-1",
                state = 3
        )
    }

    /**
     * Copies state and path from the first `Filter` whose `classId` and `sourceId` match the
     * frame. For example, a frame with class 5 and id 12 takes its values from a row with class 5
     * and source 12. With no match the frame is left as loaded.
     */
    private fun applyFilterState(frame: Frame, list: List<Filter>) {
        if (list.isEmpty()) {
            return
        }
        for (filter in list) {
            if (frame.classId == filter.classId && frame.id == filter.sourceId) {
                frame.state = filter.state
                frame.path = filter.path
                break
            }
        }
    }

    override fun setClassData(data: List<Frame>, @Frame.FrameType type: Int?): Boolean {
        if (data.isNotEmpty()) {
            firstFrameId = data[0].id ?: 0
        }
        return super.setClassData(data, type)
    }

    /**
     * A null list does nothing, and `super` is not called. A non-numeric `classId` makes
     * `toLong()` throw `NumberFormatException`.
     */
    override fun setFrameData(classId: String, list: List<Frame>?) {
        list?.run {
            // The saved rows are queried once per class and reused for every frame in the loop, on
            // the calling thread.
            val filterList = MediaDbHolder.database.filterDao().getByClassId(classId.toLong())
            forEach { frame ->
                frame.type = 2
                frame.classId = classId.toLong()
                applyFilterState(frame, filterList)
            }
            // Frames are passed on only after the type, class id and saved state have been
            // applied.
            super.setFrameData(classId, this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
