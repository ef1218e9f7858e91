/*
 * Asks for confirmation, then pauses the progress timer, removes the last recorded segment and
 * moves the reference video back to the remaining recorded position.
 */
package com.syralia.media.ui.view.frag

import android.view.View
import com.syralia.media.ui.R
import com.syralia.media.ui.view.dialog.CommonDialog

/**
 * Click handler that asks to delete the last recorded segment in CameraFrag.
 */
internal class DeleteVideoClick(private val frag: CameraFrag) : (View) -> Unit {

    override fun invoke(v: View) {
        val dialog = CommonDialog(frag.requireContext())
        dialog.setConfirmButton(R.string.media_ui_delete, R.color.media_ui_cl_f26339)
        dialog.setContentRes(R.string.media_ui_camera_delete_pre_video)
        dialog.setConfirmListener {
            frag.recordProgress.pauseTimer()

            frag.cameraView.removeLastRecordData()
            // In dual-camera mode, segments are reset and the decoder seeks to the last pause
            // time. Otherwise the player seeks to the current progress value.
            if (frag.presenter.isDualCamera) {
                frag.resetSegments()
                videoDecoderOf(frag)?.seek(frag.recordProgress.getLastPauseVideoTime())
            } else {
                videoPlayerOf(frag)?.seekTo(frag.recordProgress.progress.toLong())
            }

            // Once no segments remain, applyCameraMode is called with 1.
            if (frag.cameraView.getRecordData().isEmpty()) {
                applyCameraMode(frag, 1)
            }
        }
        dialog.show()
    }
}
