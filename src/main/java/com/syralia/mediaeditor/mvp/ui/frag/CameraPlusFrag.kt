package com.syralia.mediaeditor.mvp.ui.frag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.media.ui.EditorHolder
import com.syralia.media.ui.MediaUiCodes
import com.syralia.media.ui.view.frag.CameraFrag
import com.syralia.mediaeditor.mvp.presenter.CameraPlusPresent
import com.syralia.router.navigation.RouteNavigator
import media.camera.CameraEventReporter

/**
 * The app's camera screen (RouteNavigator.newCameraPlusFragment), handed the camera's route extras
 * as its arguments. A taken photo goes to the photo editor; the edited picture's "path" goes back
 * to the camera's caller.
 */
@Route(path = "/MediaEditor/CameraPlusFrag")
class CameraPlusFrag : CameraFrag() {

    private val plusPresenter by lazy { CameraPlusPresent(this) }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        super.onCreatedActivity(savedInstanceState)
        setMenuStyle(plusPresenter.mapType(arguments?.getInt("camera_type") ?: 0))
        mediaCallback = { data ->
            if (data?.photoFilePath != null) {
                RouteNavigator.openPhotoEditorWithParam(
                    arguments?.getInt("operate") ?: 0, data.photoFilePath, null, null, hostActivity, REQUEST_EDIT,
                    arguments?.getBoolean("original") ?: false, arguments?.getInt("saveState") ?: 0,
                    data.filterClassId ?: -1, data.filterId ?: -1, data
                )
            }
        }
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
