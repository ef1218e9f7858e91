/*
 * Hosts an image editor screen: it loads a picture from the fragment arguments, wires a toolbar, a
 * color or size strip, crop controls and beauty and filter dialogs to an IMGView, and hands back
 * the finished bitmap. Loading starts in afterInit through processLoadImage, which passes the
 * image to PhotoEditorPresenter. The presenter, in turn, feeds menus and color items back through
 * setMenuData and setColorData. The presenter also holds the shared editing state: frame,
 * subFrame, colorIndex and sizeIndex. Every filter change re-applies all three of sizeIndex,
 * colorIndex and the subFrame path together, and subclasses customize the screen through
 * getToolbarIds, onStickerEdit, onUndoRestore and the callback fields.
 */
package com.syralia.media.ui.view.frag

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syralia.ext.cut
import com.syralia.ext.hasText
import com.syralia.ext.setGone
import com.syralia.ext.setInvisible
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisible
import com.syralia.ext.setVisibleOrInvisible
import com.syralia.ext.snapshotCanvas
import com.syralia.ext.snapshotPlus
import com.syralia.media.core.MediaConfig
import com.syralia.media.core.bean.MediaData
import com.syralia.media.core.bundle.getAny
import com.syralia.media.core.widget.RecyclerViewEx
import com.syralia.media.core.widget.SizeImageView
import com.syralia.media.ui.EditorHolder
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.ColorItem
import com.syralia.media.ui.bean.Frame
import com.syralia.media.ui.bean.Menu
import com.syralia.media.ui.presenter.PhotoEditorPresenter
import com.syralia.media.ui.view.adapter.ColorAdapter
import com.syralia.media.ui.view.adapter.ToolbarAdapter
import com.syralia.media.ui.view.dialog.BeautyDialogFrag
import com.syralia.media.ui.view.dialog.EditTextDialog
import com.syralia.media.ui.view.dialog.FilterDialogFrag
import com.syralia.media.ui.widget.TitleView
import com.syralia.utils.FileUtils
import com.syralia.utils.ResourceUtils
import image.editor.listener.OnStickerListener
import image.editor.listener.OnUndoListener
import me.kareluo.imaging.core.IMGMode
import me.kareluo.imaging.core.IMGText
import me.kareluo.imaging.view.IMGStickerTextView
import me.kareluo.imaging.view.IMGStickerView
import me.kareluo.imaging.view.IMGView

/**
 * Subclasses supply the toolbar ids and can react to toolbar selection, sticker taps, undo of a
 * frame and an empty image.
 */
abstract class PhotoEditorFrag : BaseFrag() {

    companion object {
        /**
         * Argument key under which a MediaData is read to restore the photo, filter and beauty
         * values.
         */
        const val PARAM_MEDIA_DATA_KEY: String = "param_media_data"
    }

    /**
     * Every view below is resolved through findView on first access, so none of them may be
     * touched before the layout exists.
     */
    protected val toolbar: RecyclerViewEx by lazy {
        findView<View>(R.id.photo_editor_toolbar_rv) as RecyclerViewEx
    }

    protected val photoEditor: IMGView by lazy {
        findView<View>(R.id.media_ui_photo_editor) as IMGView
    }

    protected val colorView: RecyclerView by lazy {
        findView<View>(R.id.photo_editor_color_rv) as RecyclerView
    }

    protected val rotateLeft: ImageView by lazy {
        findView<View>(R.id.photo_editor_rotate_left_iv) as ImageView
    }

    protected val rotateRight: ImageView by lazy {
        findView<View>(R.id.photo_editor_rotate_right_iv) as ImageView
    }

    protected val cancelCutView: ImageView by lazy {
        findView<View>(R.id.photo_editor_close_iv) as ImageView
    }

    protected val confirmCutView: ImageView by lazy {
        findView<View>(R.id.photo_editor_confirm_iv) as ImageView
    }

    protected val resetView: TextView by lazy {
        findView<View>(R.id.photo_editor_reset_tv) as TextView
    }

    protected val clipView: View by lazy {
        findView<View>(R.id.photo_editor_clip)
    }

    protected val toolbarView: View by lazy {
        findView<View>(R.id.photo_editor_toolbar)
    }

    protected val undoView: View by lazy {
        findView<View>(R.id.photo_editor_undo_iv)
    }

    protected val finishView: TextView by lazy {
        findView<View>(R.id.photo_editor_finish_tv) as TextView
    }

    protected val colorContainerView: View by lazy {
        findView<View>(R.id.photo_editor_color_view)
    }

    protected val frameView: SizeImageView by lazy {
        findView<View>(R.id.media_ui_frame) as SizeImageView
    }

    protected val snapshotFrame: View by lazy {
        findView<View>(R.id.media_ui_frame_snapshot)
    }

    protected val textDrawable: TextView by lazy {
        findView<View>(R.id.photo_editor_text) as TextView
    }

    /**
     * Receives the id of each toolbar menu after its own handling has run.
     */
    protected var onToolbarItemSelected: ((Int) -> Unit)? = null

    private var beautyDialog: BeautyDialogFrag? = null
    private var filterDialog: FilterDialogFrag? = null

    protected var onEmptyImage: (() -> Unit)? = null
    /**
     * Receives the exported bitmap when the finish button is pressed; the value can be null if the
     * frame snapshot fails.
     */
    var onBitmapReady: ((Bitmap?) -> Unit)? = null

    protected val imagePathOrUrl: String? by lazy { arguments?.getString("imagePathOrUrl") }

    protected val imageUri: Uri? by lazy { arguments?.getParcelable<Uri>("imageUri") }

    protected val mediaData:  MediaData? by lazy { arguments?.getParcelable(PARAM_MEDIA_DATA_KEY) }

    private val colorAdapter = ColorAdapter()

    private val toolbarAdapter: ToolbarAdapter = ToolbarAdapter()

    protected val presenter by lazy { PhotoEditorPresenter(this) }

    override fun getLayoutId(): Int  {
        return R.layout.media_ui_frag_photo_editor
    }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        this.titleView.setTitle(R.string.media_ui_edit, -1)
        this.titleView.setBackResource(R.drawable.media_ui_ic_back)
        this.titleView.setBackgroundColor(ResourceUtils.getColor(R.color.media_ui_cl_131313))
        this.titleView.setLineVisible(false)
        initPhotoEditor()
        initColorList()
        initToolbar()
        initClipView()
        if ((mediaData?.filterClassId ?: 0L) > 0L && (mediaData?.filterId ?: 0L) > 0L && mediaData?.filterFilePath?.hasText() == true) {
            val frame = Frame(type = 2, classId = mediaData?.filterClassId, id = mediaData?.filterId, path = mediaData?.filterFilePath)
            presenter.subFrame = frame
        }
        presenter.colorIndex = mediaData?.buffingValue ?: 0
        presenter.sizeIndex = mediaData?.brightnessValue ?: 0
    }

    override fun afterInit() {
        super.afterInit()
        processLoadImage()
    }

    private fun processLoadImage() {
        // The path is taken from the first available source: the string argument, then the file
        // path resolved from the Uri, then the MediaData photo path.
        val path =  imagePathOrUrl ?: let { imageUri?.let { FileUtils.getPath(it) } } ?: mediaData?.photoFilePath
        if (path == null) {
            onEmptyImage?.invoke()
            return
        }
        showLoading()
        // Shared completion for both loading routes: it always hides the loading indicator and
        // reports an empty image when loading failed.
        val result: (Boolean) -> Unit = {
            hideLoading()
            if (!it) {
                onEmptyImage?.invoke()
            }
        }
        // A bitmap handed over in the arguments under the path key is used before loading the path
        val bitmap = arguments?.getAny(path) as Bitmap?
        if (bitmap != null) {
            presenter.onBitmapLoaded(bitmap, result)
            return
        }
        presenter.processImage(path, result)
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        // The overlay bitmap comes from the arguments under the MediaData bitmapFilePath key, or
        // is decoded from that file when no bitmap was passed.
        val savedBitmap = arguments?.getAny(mediaData?.bitmapFilePath) as Bitmap?
            ?: ResourceUtils.decodeFileWithConfig(mediaData?.bitmapFilePath)
        this.photoEditor.setImageBitmap(bitmap, savedBitmap, mediaData)
    }

    private fun initToolbar() {
        toolbar.adapter = this.toolbarAdapter
        // Each tap toggles the menu and then resets the editor to a neutral state (text adding
        // off, color strip gone, mode NONE) before the chosen tool is enabled. Because of this,
        // tapping a selected doodle, mosaic or text menu a second time leaves the editor in that
        // neutral state.
        toolbarAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            this.toolbarAdapter.getItem(position)?.let { menu ->
                this.toolbarAdapter.toggleSelected(menu)
                this.photoEditor.setAddTextModel(false)
                this.colorContainerView.setGone()
                this.photoEditor.setMode(IMGMode.NONE)

                // Pending stickers are fixed in place on every tap except on menu 6, which edits
                // text stickers.
                if (menu.id != 6) {
                    photoEditor.stickAll()
                }

                when (menu.id) {
                    0 -> {
                        this.showFilterFragDialog()
                    }
                    1 -> {
                        EditorHolder.getEditor()?.onEmojiClick()
                    }
                    3 -> {
                        // The check reads the state after toggling, so doodle mode and the color
                        // picker only open when the menu has just become selected.
                        if (menu.selected) {
                            this.photoEditor.setMode(IMGMode.DOODLE)
                            presenter.showColorPicker()
                            this.showColorView()
                        }
                    }
                    4 -> {
                        if (menu.selected) {
                            this.photoEditor.setMode(IMGMode.MOSAIC)
                            presenter.showSizes()
                            this.showColorView()
                        }
                    }
                    5 -> {
                        // Crop mode swaps the toolbar for the crop controls; the cancel and
                        // confirm handlers in initClipView swap them back.
                        this.photoEditor.setMode(IMGMode.CLIP)
                        this.toolbarView.visibility = View.GONE
                        this.clipView.visibility = View.VISIBLE
                    }
                    6 -> {
                        if (menu.selected) {
                            presenter.showColors()
                            this.showColorView()
                        }
                        this.photoEditor.setAddTextModel(menu.selected)
                    }
                    7 -> {
                        this.showBeautyDialog()
                    }
                }
                this.onToolbarItemSelected?.invoke(menu.id)
            }
        }
        presenter.showMenus(getToolbarIds())

        this.colorContainerView.setOnRippleClick {
        }

        this.undoView.setOnRippleClick {
            this.photoEditor.undo()
        }
        // stickAll() and finishEdit() run before the capture so the export reflects the finished state.
        this.finishView.setOnRippleClick { view ->
            this.photoEditor.stickAll()
            this.photoEditor.finishEdit()
            this.onBitmapReady?.let {
               this.showLoading(false)
               // The 300 ms delay lets the editor redraw before capture. The loading indicator is
               // hidden right after the capture is started.
               view.postDelayed({
                    if (this.presenter.frame == null) {
                        it(this.photoEditor.saveBitmap())
                    } else {
                        // With a frame applied, the framed area is captured and cut to the frame's size
                        this.snapshotFrame.snapshotCanvas(Bitmap.Config.RGB_565) { bitmap ->
                            it(bitmap?.cut(this.frameView.size))
                        }
                    }
                    this.hideLoading()
                }, 300)
            }

        }
    }

    private fun initClipView() {
        this.rotateLeft.setOnRippleClick {
            // Rotation is in degrees: left is -90 and right is 90.
            this.photoEditor.doRotate(-90)
        }
        this.rotateRight.setOnRippleClick {
            this.photoEditor.doRotate(90)
        }
        this.cancelCutView.setOnRippleClick{
            this.photoEditor.cancelClip()
            // When a frame is applied, prepareFrame() runs again after cancelClip() on cancel, the same call
            // applyFrame makes before adding a frame.
            if (presenter.frame != null) {
                this.photoEditor.prepareFrame()
            }
            this.clipView.setGone()
            this.toolbarView.setVisible()
        }
        this.confirmCutView.setOnRippleClick {
            // The flag tells the editor whether a frame is currently applied.
            this.photoEditor.doClip(presenter.frame != null)
            this.clipView.setGone()
            this.toolbarView.setVisible()
        }
        this.resetView.setOnRippleClick {
            // Reset only restores the crop state; it stays in crop mode.
            this.photoEditor.resetClip()
        }
    }

    private fun initColorList() {
        // Horizontal strip with stackFromEnd set, so the items are laid out from the end of the
        // row.
        this.colorView.layoutManager = LinearLayoutManager(this.colorView.context).apply {
            stackFromEnd = true
            orientation = RecyclerView.HORIZONTAL
        }
        this.colorView.adapter = this.colorAdapter
        this.colorAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            this.colorAdapter.getItem(position)?.let {
                this.colorAdapter.selectItem(it)
                // The item type decides the target: 1 sets the text sticker color, 2 sets the
                // mosaic size from radius, and any other type sets the pen color.
                when(it.type) {
                    1 -> setTextColor2(it.color)
                    2 -> setMosaicSize(it.radius)
                    else -> {
                        setPenColor2(it.color)
                    }
                }
            }
        }
    }

    /**
     * Default null is passed as-is to presenter.showMenus; subclasses return the menu ids to show.
     */
    protected open fun getToolbarIds(): List<Int>? {
        return null
    }

    private fun initPhotoEditor() {
        // The sticker limit uses MediaConfig.instance.captureFps, the same value that onMaxCount
        // formats into its tip.
        this.photoEditor.maxStickerCount = MediaConfig.instance.captureFps
        this.photoEditor.setOnUndoListener(object: OnUndoListener {
            override fun onUndo(model: Any?) {
                // Only an undo of the currently applied frame clears the frame; other undone
                // models are ignored here.
                if (presenter.frame == model) {
                    onUndoRestore(model)
                    presenter.frame = null
                    applyFrame(null)
                }
            }

            override fun onEmptyChanged(empty: Boolean) {
                // Invisible rather than gone, so the undo button keeps its place in the layout
                // while the history is empty.
                this@PhotoEditorFrag.undoView.setVisibleOrInvisible(!empty)
            }
        })

        this.photoEditor.setOnStickerListener(object : OnStickerListener {

            override fun onTouchMove(view: IMGStickerView?, event: MotionEvent?) {

            }

            override fun onClick(stickerView: IMGStickerView?, modal: IMGText?) {
                stickerView?.also { view ->
                    if (onStickerEdit(view, modal?.getText(), modal?.getColor())) {
                        return
                    }
                    // Only unlocked text stickers open the edit dialog.
                    if (view is IMGStickerTextView && !view.locked) {
                        val editDialog = EditTextDialog(hostActivity)
                        editDialog.text = modal?.getText()
                        // The dialog starts with the presenter's current color, not the color
                        // stored on the sticker.
                        editDialog.textColor = presenter.getCurrentColor()
                        editDialog.onConfirm = { text, color ->
                            view.setText(text, color)
                        }
                        editDialog.show()
                    }
                }
            }

            override fun onMaxCount(count: Int) {
                MediaConfig.instance.callback?.showMessage(String.format(ResourceUtils.getString(R.string.media_ui_photo_editor_max_add_tip), MediaConfig.instance.captureFps))
            }

            override fun onTouchDown(view: IMGStickerView?, event: MotionEvent?) {

            }

            override fun onTouchUp(view: IMGStickerView?, event: MotionEvent?) {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both dialogs are dismissed here so that neither outlives the view.
        dismissDialog(beautyDialog)
        dismissDialog(filterDialog)
    }

    open fun onUndoRestore(model: Any?) {
        // 撤销之后
    }

    open fun onStickerEdit(view: IMGStickerView, text: String?, color: Int?): Boolean {
        return false
    }

    protected fun resetEditMode() {
        this.photoEditor.setMode(IMGMode.NONE)
    }

    private fun showFilterFragDialog() {
        EditorHolder.getEditor()?.onFilterClick()
        // A new filter dialog is created on every open after the previous one is dismissed, so its
        // selection always starts from presenter.subFrame.
        dismissDialog(filterDialog)
        filterDialog = null
        val filterDialog = FilterDialogFrag(hostActivity, this)
        filterDialog.selectedFrame = presenter.subFrame
        // Choosing a filter re-applies it together with the current brightness (sizeIndex) and
        // buffing (colorIndex) values.
        filterDialog.onFrameSelected = { frame, _, _ ->
            presenter.subFrame = frame
            photoEditor.setFilter(presenter.sizeIndex, presenter.colorIndex, presenter.subFrame?.path)
        }
        filterDialog.showDialog()
        this.filterDialog = filterDialog
    }

    fun setMosaicSize(size: Int) {
        // The editor width is twice the given value, so a radius of 10 gives a mosaic width of
        // 20F.
        this.photoEditor.setMosaicWidth(size * 2F)
    }

    fun setPenColor2(color: Int) {
        this.photoEditor.setPenColor(color)
    }

    fun setTextColor2(color: Int) {
        this.photoEditor.setStickerTextColor(color)
    }


    fun hasChanges(): Boolean {
        return this.photoEditor.hasChanges()
    }

    fun setCurrentFrame(frame: Frame?) {
        this.presenter.subFrame = frame
    }

    fun applyFrame(frame: Frame?) {
        // Removing a frame passes the current frame to removeFrame() before presenter.frame is cleared at
        // the end. Adding a frame calls prepareFrame() before addFrame().
        if (frame == null) {
            this.photoEditor.removeFrame(presenter.frame)
            this.photoEditor.clearFrame()
            // Clearing the image removes the frame overlay that the global listener loaded into
            // frameView.
            this.frameView.setImageBitmap(null)
        } else {
            this.photoEditor.prepareFrame()
            this.photoEditor.addFrame(frame)
            // The frame image is loaded into frameView through the global listener, if one is set;
            // finish later captures snapshotFrame cut to frameView.size.
            MediaConfig.instance.globalListener?.loadInto(this.frameView, frame.path)
        }
        this.presenter.frame = frame
    }

    fun closeMenu() {
        // Only the first selected menu is deselected.
        this.toolbarAdapter.data.firstOrNull { it.selected }?.let { this.toolbarAdapter.toggleSelected(it) }
        this.photoEditor.setAddTextModel(false)
        this.colorContainerView.setGone()
        resetEditMode()
    }

    fun showColorView(visible: Boolean = true) {
        when(visible) {
            // Passing false hides the strip as invisible, so it keeps its space, whereas closeMenu
            // and toolbar taps make it gone.
            true -> this.colorContainerView.setVisible()
            else -> this.colorContainerView.setInvisible()
        }
    }

    fun setColorData(data: List<ColorItem>) {
        this.colorAdapter.setNewData(data)
    }

    fun setMenuData(data: List<Menu>) {
        this.toolbarAdapter.setNewData(data)
    }

    protected fun addEmojiTextImageDecorator(text: String?) {
        // The text is rendered in a hidden-styled TextView (60F, white, transparent background),
        // snapshotted to a bitmap, and added to the image as a sticker.
        this.textDrawable.text = text
        this.textDrawable.textSize = 60F
        this.textDrawable.setTextColor(Color.WHITE)
        this.textDrawable.setBackgroundColor(Color.TRANSPARENT)
        this.textDrawable.snapshotPlus { bitmap ->
            this.photoEditor.addStickerBitmap(bitmap)
        }
    }

    private fun showBeautyDialog() {
        EditorHolder.getEditor()?.onBeautyClick()
        // The beauty dialog is created once and reused, so its starting buffing and brightness
        // values are read from the presenter only at creation.
        if (beautyDialog == null) {
            beautyDialog = BeautyDialogFrag(hostActivity).apply {
                buffingValue = presenter.colorIndex
                brightnessValue = presenter.sizeIndex
                // Each slider stores its value in the presenter and re-applies the filter with
                // both beauty values and the current filter path.
                buffingListener = {
                    presenter.colorIndex = it
                    photoEditor.setFilter(presenter.sizeIndex, presenter.colorIndex, presenter.subFrame?.path)
                }
                brightnessListener = {
                    presenter.sizeIndex = it
                    photoEditor.setFilter(presenter.sizeIndex, presenter.colorIndex, presenter.subFrame?.path)
                }
            }
        }
        // The dialog is only shown when it is not already showing, which avoids showing it twice
        // on repeated taps.
        if (this.beautyDialog?.isShowing() == false) {
            beautyDialog?.showDialog()
        }
    }

}
