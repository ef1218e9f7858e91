package com.syralia.media.ui.view.frag

import com.syralia.media.core.manager.FileManager
import com.syralia.utils.FileUtils

/**
 * Runnable that merges the recorded segments of CameraFrag. Uses [frag].
 */
internal class ProcessEditVideoTask(
    private val frag: CameraFrag,
    private val onFinish: (String) -> Unit
) : Runnable {

    override fun run() {
        frag.presenter.concatVideos(
            frag.cameraView.getRecordData(),
            speedPopupOf(frag).getSelectedMenu()?.value,
            frag.cameraView.getMobileRotate(),
            onFinish
        ) { url ->
            // Copy the merged output to a new video file path
            val path = FileManager.instance.buildVideoFilePath()
            // The merged file is copied to a freshly built path, and that copy's path is what goes
            // to filterCallback.
            FileUtils.copyFile(url, path, true)
            // Loading is dismissed and the recording flag cleared only after the callback has run.
            frag.filterCallback?.invoke(path, frag.presenter.isAudioReplaceNeeded(), frag.presenter.media?.title)
            frag.dismissLoading()
            frag.presenter.setRecording(false)
        }
    }
}
