/*
 * Handles taps on the capture button by branching on camera state. In photo mode it hides the menu
 * and starts a countdown. During a recording it either ends a too-short first attempt or resets
 * the record state. Otherwise it starts a new segment once audio permission is granted. All state
 * it reads and changes belongs to the fragment it was given.
 */
package com.syralia.media.ui.view.frag

import android.view.View
import com.syralia.ext.setGone
import com.syralia.ext.setVisibleOrGone
import com.syralia.media.core.MediaConfig
import com.syralia.media.video.interfaces.ICamera.CameraMode
import com.syralia.media.ui.R

/**
 * Click handler for the capture button in CameraFrag's menu. Uses [frag] for dependencies.
 */
internal class CameraMenuClick(private val frag: CameraFrag) : (View) -> Unit {

    override fun invoke(v: View) {
        // Disabling the button for 500 ms drops quick repeat taps, so a double tap cannot start
        // and stop a recording at once.
        v.isEnabled = false
        v.postDelayed({ v.isEnabled = true }, 500L)
        if (frag.cameraView.getCameraMode() == CameraMode.TAKE_PHOTO) {
            frag.horizontalMenu.setGone()
            frag.presenter.startCountDown()
            return
        }

        if (frag.cameraView.isRecordVideo()) {
            val lastSetTime = frag.recordProgress.progressTime
            // No saved segments and progress below the retry delay marks an attempt too short to
            // keep, so the ready callback runs instead of a reset.
            if (frag.cameraView.getRecordData().isEmpty() && lastSetTime < MediaConfig.instance.getRetryDelayMillis()) {
                frag.onReady?.invoke()
                return
            }
            frag.resetRecordState()
        } else {
            frag.presenter.requestRecordAudioPermission {
                frag.musicTitleView.setGone()
                if (frag.speedPopupWindow.isShowing) {
                    frag.speedPopupWindow.dismiss()
                }

                // A full progress bar blocks a new segment; the string callback receives
                // "isComplete" instead.
                if (frag.recordProgress.isComplete()) {
                    frag.stringCallback?.invoke("isComplete")
                    return@requestRecordAudioPermission
                }

                frag.cameraView.setBrightnessValue(frag.presenter.cameraWidth)

                frag.presenter.prepareReplaceAudioCache()
                frag.horizontalMenu.setGone()
                frag.showRecordResultModel()

                frag.recordView.setImageResource(R.drawable.media_ui_ic_recording)
                frag.cameraView.setEnableSplitScreenTouch(false)

                // The block given to startRecord starts or resumes the reference video, then the
                // progress timer.
                frag.cameraView.startRecord {
                    if (frag.presenter.isDualCamera()) {
                        frag.tvToggleLayout.setVisibleOrGone(false)
                        frag.videoDecoder?.start()
                    } else {
                        // Only the first segment prepares the player; later segments update the
                        // existing video progress.
                        if (frag.cameraView.getRecordData().isEmpty()) {
                            // 初始化视频播放器
                            frag.prepareVideoPlayer()
                        } else {
                            frag.updateVideoProgress()
                        }
                    }

                    frag.recordProgress.startTimer()
                }
            }
        }
    }
}
