package com.syralia.mediaeditor.mvp.ui.frag

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.view.ToastUtils
import com.syralia.media.ui.view.frag.VideoEditorFrag
import com.syralia.mediaeditor.R
import com.syralia.mediaeditor.mvp.presenter.VideoEditorPlusPresent

/**
 * The app's video editor screen (RouteNavigator.newVideoEditorPlusFragment), handed the editor's
 * route extras as its arguments. It loads the video; the exported file goes back to the caller
 * (or into the gallery) as the save state says; a video that can't be read closes the editor.
 */
@Route(path = "/MediaEditor/VideoEditorPlusFrag")
class VideoEditorPlusFrag : VideoEditorFrag() {

    private val plusPresenter by lazy { VideoEditorPlusPresent(this) }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        super.onCreatedActivity(savedInstanceState)
        errorCodeCallback = {
            ToastUtils.show(R.string.picture_or_video_no_exist)
            hostActivity.finish()
        }
        errorCallback = {
            ToastUtils.show(R.string.media_ui_failure_retry)
        }
        pathCallback = { path ->
            plusPresenter.exportMedia(path, arguments?.getInt("saveState") ?: 0, hostActivity, arguments?.getString("tag"))
        }
        loadVideo(videoPath)
    }
}
