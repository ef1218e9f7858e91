/*
 * Creates the speed popup. A selection recomputes the progress bar's maximum and step from the
 * presenter's values for the chosen value, then refreshes the bar. In dual-camera mode the item
 * index, not the value, goes to the video decoder.
 */
package com.syralia.media.ui.view.frag

import com.syralia.media.ui.view.popupwindow.SpeedPopup

/**
 * Builds the speed popup for CameraFrag with frag.requireContext().
 */
internal class SpeedPopupProvider(private val frag: CameraFrag) : () -> SpeedPopup {

    override fun invoke(): SpeedPopup {
        val popup = SpeedPopup(frag.requireContext())
        popup.setOnSelectListener { value, index ->
            frag.recordProgress.setMaxProgress(frag.presenter.getZoomLimit(value))
            frag.recordProgress.refreshProgress()
            frag.recordProgress.setProgressStep(frag.presenter.getSpeedDuration(value))

            if (frag.presenter.isDualCamera) {
                videoDecoderOf(frag)?.setSpeed(index)
            }
        }
        return popup
    }
}
