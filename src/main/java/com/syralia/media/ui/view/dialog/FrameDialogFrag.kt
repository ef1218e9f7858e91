/*
 * Shows a bottom dialog that lists frames grouped by class, with one FrameFrag page per class in a
 * ViewPager2 and an IndicatorView tab bar over it, and reports the user's choice through
 * callbacks. setClassData feeds the class list to the adapter, whose creator builds each page,
 * wires its callbacks and records it in a map keyed by class id. Later setFrameData,
 * refreshFragment and selectClass reach a page only through that map, so a page that has not been
 * created yet ignores them. A tap first passes frameFilter, then every page is reloaded before
 * onFrameSelected fires. The companion download stores a filter row when needed, fetches and
 * unzips the frame, and on success calls restoreSelection so the last clicked frame is selected
 * again.
 */
package com.syralia.media.ui.view.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.syralia.ext.setGone
import com.syralia.ext.setOnClick
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisible
import com.syralia.ext.setVisibleOrGone
import com.syralia.helper.WorkHelper
import com.syralia.media.core.db.MediaDbHolder
import com.syralia.media.core.db.entity.Filter
import com.syralia.media.core.manager.FileManager
import com.syralia.media.core.work.DownloadWorker
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Frame
import com.syralia.media.ui.bean.toFilter
import com.syralia.media.ui.view.adapter.GenericFragmentAdapter
import com.syralia.media.ui.view.frag.FrameFrag
import com.syralia.media.ui.widget.IndicatorView
import com.syralia.comp.base.ui.FileUtils
import com.syralia.utils.Md5Util
import com.syralia.utils.ResourceUtils
import java.util.ArrayList
import java.util.WeakHashMap

open class FrameDialogFrag(fragActivity: FragmentActivity) : BottomDialogFragment(fragActivity) {

    /** 显示模式 */
    var displayMode: Int = 0

    /** 相框类型 */
    var type: Int = 0

    /**
     * Invoked when the empty-state view is tapped.
     */
    var onEmptyClick: (() -> Unit)? = null

    /** 相框 */
    var selectedFrame: Frame? = null
    /**
     * Receives null instead of a frame when the tap leaves the frame unselected, and null with
     * positions -1, -1 when a cancel button clears the selection.
     */
    var onFrameSelected: ((Frame?, viewPagerPosition: Int, frameIndex: Int) -> Unit)? = null
    /**
     * Returning true blocks the selection; onFrameChanged has already fired by then.
     */
    var frameFilter: ((Frame) -> Boolean)? = null
    var onFrameChanged: ((Frame) -> Unit)? = null

    /** 分类 */
    var onClassSelected: ((String) -> Unit)? = null

    /** ViewPager当前位置 */
    private var pagerPosition = -1

    /** RecyclerView当前Item位置 */
    private var itemPosition = -1

    /**
     * The frame from the last onFrameClick. It is cleared on dismiss so that a later
     * restoreSelection cannot select a frame from an earlier showing.
     */
    private var currentFrame: Frame? = null
    /**
     * Keyed by the class id as a string, which is the same key that setFrameData and
     * refreshFragment use for lookups.
     */
    private val fragments = WeakHashMap<String, FrameFrag>()
    private val adapter = GenericFragmentAdapter<Frame>(fragActivity).apply {
        // Each adapter item is a class entry, so frame.id here is the class id. type and
        // onClassSelected are copied when the page is built, so later changes do not reach pages
        // that already exist.
        creator = { frame, _ ->
            val id = frame.id.toString()
            FrameFrag.newInstance(id).apply {
                onIdSelected = onClassSelected
                fragments[id] = this
                type = this@FrameDialogFrag.type

                // The pager position is read when the action fires, not when the page was created.
                onFrameAction = { frame, position ->
                    selectFrame(frame, frameView.currentItem, position)
                }
                onFrameClick = { frame, position ->
                    currentFrame = frame
                    pagerPosition = frameView.currentItem
                    itemPosition = position
                    onFrameChanged?.invoke(frame)
                }
            }
        }
    }

    protected val titleView: TextView by lazy { findView(R.id.media_ui_frame_title) }

    protected val cancelTitleView: ImageView by lazy { findView(R.id.media_ui_frame_cancel_title) }

    /** 取消 */
    protected val cancelView: ImageView by lazy { findView(R.id.media_ui_frame_cancel) }

    /** 底部间隔线 */
    protected val lineView: View by lazy { findView(R.id.media_ui_frame_cancel_line) }
    protected val classView: IndicatorView by lazy { findView(R.id.media_ui_frame_class) }
    protected val frameView: ViewPager2 by lazy { findView(R.id.media_ui_frame) }

    /** 空视图 */
    protected val emptyView by lazy<TextView> { findView(R.id.media_ui_tv_empty) }
    protected val classFrameView: View by lazy { findView(R.id.media_ui_frame_class_view) }


    /**
     * displayMode is read once here, so it must be set before onCreatedActivity runs. Mode 1 shows
     * the title on a black background and hides the divider; any other value does the reverse and
     * uses the color resource.
     */
    private fun updateContentBackground() {
        when (displayMode) {

            1 -> {
                titleView.setVisible()
                lineView.setGone()
                findView<View>(R.id.media_ui_frame_content_view)?.apply {
                    setBackgroundColor(Color.BLACK)
                }
            }
            // 其他模式隐藏标题，显示分割线
            else -> {
                titleView.setGone()
                lineView.setVisible()
                findView<View>(R.id.media_ui_frame_content_view)?.apply {
                    setBackgroundColor(ResourceUtils.getColor(R.color.media_ui_cl_e5131313))
                }
            }
        }
    }

    fun setEmptyVisible(visible: Boolean) {
        emptyView.setVisibleOrGone(visible)
    }

    /**
     * With the default true, this hides the class bar, the pager and both cancel buttons and shows
     * the empty view.
     */
    private fun showDataView(isEmpty: Boolean = true) {
        setEmptyVisible(isEmpty)
        setCancelVisible(!isEmpty)

        if (!isEmpty) {
            classFrameView.setVisible()
            frameView.setVisible()
        } else {
            classFrameView.setGone()
            frameView.setGone()
            emptyView.setVisible()
        }
    }

    /** 设置分类下的相框列表 */
    open fun setFrameData(classId: String, list: List<Frame>?) {
        // The classId string must parse as a Long, otherwise toLong throws. Matching frames are
        // flagged, but frames that do not match keep whatever selected value they already had.
        if (list == null) return
        var selectedIndex = 0
        list.forEachIndexed { index, frame ->
            frame.classId = classId.toLong()
            // With no selectedFrame, frame.classId (just set, so non-null) is compared with null
            // and never matches, so selectedIndex stays 0. Example: selectedFrame with class 5 and
            // id 12 at index 3 of the list for "5" gives selectedIndex 3.
            if (frame.classId == selectedFrame?.classId && frame.id == selectedFrame?.id) {
                frame.selected = true
                setCancelSelected(true)
                selectedIndex = index
            }
        }
        fragments[classId]?.showFrames(list, selectedIndex)
    }

    /**
     * This only refreshes the page for that class; it does not move the pager to it.
     */
    fun selectClass(classId: Long?) {
        if (classId == null) return
        refreshFragment(classId.toString())
    }

    fun refreshFragment(classId: String?) {
        if (classId == null) return
        fragments[classId]?.notifyDataChanged()
    }


    private fun resetFragments() = fragments.forEach { it.value.reload() }

    /**
     * Mode 1 uses the cancel icon in the title bar and other modes use the bottom one, so at most
     * one of the two is ever visible.
     */
    fun setCancelVisible(show: Boolean) {
        if (show) {
            if (displayMode == 1) {
                cancelView.setGone()
                cancelTitleView.setVisible()
            } else {
                cancelView.setVisible()
                cancelTitleView.setGone()
            }
        } else {
            cancelView.setGone()
            cancelTitleView.setGone()
        }
    }

    /**
     * 选中相框
     *
     * @param frame         相框
     * @param pagerPosition ViewPager当前选择个id
     * @param itemPosition  RecyclerView 当前的下标
     */
    private fun selectFrame(frame: Frame, pagerPosition: Int, itemPosition: Int) {
        // Selection goes ahead unless a filter is set and returns true. With no frameFilter
        // the tap is always applied.
        if (frameFilter?.invoke(frame) != true) {
            applyFrameSelection(frame, pagerPosition, itemPosition)
        }
    }

    /** 重置其他选中状态后通知当前相框的选中结果 */
    private fun applyFrameSelection(frame: Frame, pagerPosition: Int, itemPosition: Int) {
        // The flag is read before every page reloads and written back afterwards, so the tapped
        // frame keeps the state it had on arrival whatever the reload does to it.
        val selected = frame.selected
        resetFragments()
        frame.selected = selected

        onFrameSelected?.invoke(if (frame.selected) frame else null, pagerPosition, itemPosition)
        setCancelSelected(frame.selected)
    }

    /** 重新选中 */
    fun restoreSelection(frame: Frame?) {
        // currentFrame must match on type, classId and id. It is forced to selected and then goes
        // through frameFilter again, using the positions stored by the last click.
        if (frame == null || !isShowing()) return
        if (currentFrame != null && currentFrame!!.type == frame.type && currentFrame!!.classId == frame.classId && currentFrame!!.id == frame.id) {
            currentFrame!!.selected = true
            selectFrame(currentFrame!!, pagerPosition, itemPosition)
        }

    }

    /** 设置分类 */
    open fun setClassData(data: List<Frame>, type: Int? = null): Boolean {
        // Each item is a class. Its id becomes its classId, and type, when given, overrides every
        // item's type. Example: class ids [3, 5, 9] with selectedFrame.classId 9 open page 2. A
        // null name gives an empty tab.
        val indicator = classView
        val classList = ArrayList<String>()
        var selectedIndex = 0

        data.forEachIndexed { index, frame ->
            frame.classId = frame.id
            if (type != null) {
                frame.type = type
            }

            if (frame.id == selectedFrame?.classId) {
                selectedIndex = index
            }
            classList.add(frame.name ?: "")
        }
        setCancelVisible(data.isNotEmpty())
        indicator.apply {
            this.data = classList
            lineWidth = 24f
            lineHeight = 2f
            lineColor = Color.WHITE
            normalTextColor = ResourceUtils.getColor(R.color.media_ui_cl_999999)
            selectTextColor = Color.WHITE
            textSize = 12
            selectTextSize = 12
            fixed = false
        }

        adapter.setNewData(data)
        // 挂载
        indicator.viewPager2 = frameView
        showDataView(data.isEmpty())

        // The page switch is posted so that it runs after the pager has taken the new adapter
        // data. The result is post's return value, not a sign that a class was selected.
        return frameView.post {
            if (data.isNotEmpty()) {
                frameView.currentItem = selectedIndex
            }
        }
    }

    /** 配置参数 */
    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        updateContentBackground()

        // 取消弹窗
        findView<View>(R.id.media_ui_frame_root_view)?.let { view ->
            view.setOnClick {
                dismiss()
            }
        }

        // The empty listener consumes taps on the content so that they do not reach the root view
        // and close the dialog.
        findView<View>(R.id.media_ui_frame_content_view)?.let { view ->
            view.setOnClick {}
        }

        /** 取消选中 */

        cancelView.setOnRippleClick {
            // A cancel that is not selected does nothing; otherwise every page is reset and the
            // selection is reported as cleared.
            if (cancelView.isSelected) {
                resetFragments()
                cancelView.isSelected = false
                onFrameSelected?.invoke(null, -1, -1)
            }
        }

        cancelTitleView.setOnRippleClick {
            if (cancelTitleView.isSelected) {
                resetFragments()
                cancelTitleView.isSelected = false
                onFrameSelected?.invoke(null, -1, -1)
            }
        }

        emptyView.setOnRippleClick {
            onEmptyClick?.invoke()
        }

        // The pager gets its adapter only here, so class data is expected after this setup has
        // run.
        frameView.run {
            adapter = this@FrameDialogFrag.adapter
        }

        // Both the callback and the dismiss override clear currentFrame, which covers whichever
        // path closes the dialog.
        setOnDismissCallback {
            currentFrame = null
        }
    }

    override fun dismiss() {
        super.dismiss()
        currentFrame = null
    }

    fun setCancelSelected(selected: Boolean) {
        cancelView.isSelected = selected
        cancelTitleView.isSelected = selected
    }

    override fun getLayoutResId(): Int = R.layout.media_ui_frag_frame

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun onDestroyView() {
        // Dropping the page references keeps later refreshes from reaching fragments whose views
        // are gone.
        fragments.clear()
        super.onDestroyView()
    }

    companion object {

        fun download(lifecycleOwner: LifecycleOwner? = null, item: Frame, filterDialogFrag: FrameDialogFrag?) {
            // Null ids fall back to 0 for the database lookup.
            val classid = item.classId ?: 0L
            val frameId = item.id ?: 0L
            var dataItem: Any? = null
            // 添加数据
            if (item.type == 2) {
                // Items of type 2 are also stored as Filter rows. A missing row is inserted and
                // then read back, so the callbacks update the stored row.
                dataItem = MediaDbHolder.database.filterDao().getByClassAndSource(classid, frameId)
                if (dataItem == null) {
                    MediaDbHolder.database.filterDao().insert(item.toFilter())
                    dataItem = MediaDbHolder.database.filterDao().getByClassAndSource(classid, frameId)
                }
            }

            val downloadUrl = item.srcUrl
            WorkHelper.enqueue(
                DownloadWorker::class.java,
                DownloadWorker.createBundle(downloadUrl, FileManager.buildZipFilePath(downloadUrl)),
                lifecycleOwner,
                {
                    // 下载失败
                    item.state = 2
                    if (item.type == 2) {
                        val filter = dataItem as? Filter
                        filter?.state = 2
                        // 更新数据库
                        filter?.let { MediaDbHolder.database.filterDao().update(it) }
                    }
                    // A null classId produces the key "null", which matches no page.
                    filterDialogFrag?.refreshFragment(item.classId.toString())
                },
                { data ->
                    val zipFilePath = data.getString("callback_file_path")
                    // The target folder is named by the MD5 of the URL, so the same URL always
                    // unzips into the same folder.
                    val filePath = FileManager.filterDir + Md5Util.md5(downloadUrl) + "/"
                    FileUtils.unzipFile(zipFilePath, filePath, true)
                    val formats: MutableList<String> = ArrayList()
                    formats.add(".jpg")
                    formats.add(".jpeg")
                    formats.add(".png")
                    formats.add(".gif")
                    // The first image file found under the unzipped folder becomes the item's
                    // path.
                    val jsonPath = com.syralia.utils.FileUtils.findFileByExtension(filePath, 1, 1, formats)
                    item.path = jsonPath
                    item.state = 3
                    if (item.type == 2) {
                        val filter = dataItem as? Filter
                        filter?.path = jsonPath
                        filter?.state = 3
                        // 更新数据库
                        filter?.let { MediaDbHolder.database.filterDao().update(it) }
                    }
                    // restoreSelection runs before the refresh, and it only acts while the dialog
                    // is showing and this item is the last clicked frame.
                    filterDialogFrag?.restoreSelection(item)
                    // 重新获取
                    filterDialogFrag?.refreshFragment(item.classId.toString())
                },
            )
        }
    }
}
