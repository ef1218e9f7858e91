package com.syralia.mediaeditor.mvp.ui.frag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.ext.setOnRippleClick
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.lib.base.icon.EventMessage
import com.syralia.media.ui.EditorHolder
import com.syralia.media.ui.MediaUiCodes
import com.syralia.media.ui.bean.Frame
import com.syralia.media.ui.view.dialog.FrameDialogFrag
import com.syralia.media.ui.view.frag.CameraFrag
import com.syralia.mediaeditor.effects.EffectsManager
import com.syralia.mediaeditor.mvp.presenter.CameraPlusPresent
import com.syralia.router.navigation.RouteNavigator
import media.camera.CameraEventReporter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The app's camera screen (RouteNavigator.newCameraPlusFragment), handed the camera's route extras
 * as its arguments. A taken photo goes to the photo editor; the edited picture's "path" goes back
 * to the camera's caller. The effects button opens the props sheet: a prop is downloaded on its first
 * pick (EffectsManager) and, once there, plays over the camera.
 */
@Route(path = "/MediaEditor/CameraPlusFrag")
class CameraPlusFrag : CameraFrag() {

    private val plusPresenter by lazy { CameraPlusPresent(this) }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        super.onCreatedActivity(savedInstanceState)
        setMenuStyle(plusPresenter.mapType(arguments?.getInt("camera_type") ?: 0))
        EventBusHelper.register(this)
        tvEffects.setOnRippleClick {
            reporter.onEffectsClick()
            propDialog.showDialog()
        }
        mediaCallback = { data ->
            if (data?.photoFilePath != null) {
                RouteNavigator.openPhotoEditorWithParam(
                    arguments?.getInt("operate") ?: 0, data.photoFilePath, null, null, hostActivity, REQUEST_EDIT,
                    arguments?.getBoolean("original") ?: false, arguments?.getInt("saveState") ?: 0,
                    data.filterClassId ?: -1, data.filterId ?: -1, data
                )
            }
        }
        // A full record bar reports "isComplete" and the clips are joined; the joined clip goes to the video editor.
        stringCallback = { path ->
            if (path == "isComplete") processEditVideo()
            else if (path != null) RouteNavigator.openVideoEditorWithPathDefault(hostActivity, REQUEST_EDIT, path, null,
                arguments?.getInt("operate") ?: 0, arguments?.getInt("saveState") ?: 0, null)
        }
    }

    private val propDialog: FrameDialogFrag by lazy {
        FrameDialogFrag(hostActivity).apply {
            type = Frame.TYPE_EFFECTS
            val loadClasses: () -> Unit = {
                plusPresenter.loadPropList({ setEmptyVisible(true) }) { setClassData(it, Frame.TYPE_EFFECTS) }
            }
            onEmptyClick = loadClasses
            setOnShowCallback(loadClasses)
            onClassSelected = { classId -> plusPresenter.loadPropFrames(classId) { id, frames -> setFrameData(id, frames) } }
            // A prop not yet downloaded is fetched first; restoreSelection picks it once it is there.
            frameFilter = { it.state != Frame.STATE_DOWNLOAD_SUCCESS }
            onFrameChanged = { if (it.state != Frame.STATE_DOWNLOAD_SUCCESS) EffectsManager.add(it) }
            onFrameSelected = { frame, _, _ ->
                presenter.backupFrame = frame
                selectSvg()
            }
        }
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    /** EffectsWork's answer: 52 the prop's file is there, 53 its download failed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEffectsEvent(event: EventMessage) {
        val frame = event.data as? Frame ?: return
        if (event.code != 52 && event.code != 53) return
        plusPresenter.updateFrame(frame.classId.toString(), frame)
        propDialog.refreshFragment(frame.classId.toString())
        if (event.code == 52) propDialog.restoreSelection(frame)
    }

    override fun onResume() {
        super.onResume()
        EditorHolder.setEditor(reporter)
    }

    override fun onPause() {
        EditorHolder.setEditor(null)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            hostActivity.setResult(Activity.RESULT_OK, data)
            hostActivity.finish()
        }
    }

    companion object {
        private val REQUEST_EDIT = MediaUiCodes.requestCode(20)
        private val reporter = CameraEventReporter()
    }
}
