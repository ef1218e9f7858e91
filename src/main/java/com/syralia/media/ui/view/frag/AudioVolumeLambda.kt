/*
 * Applies a value from the audio editor: while muted it also sets and applies presenter volume;
 * the value always goes to start position and background player volume.
 */
package com.syralia.media.ui.view.frag

import com.syralia.media.ui.view.dialog.AudioEditorDialogFrag

internal class AudioVolumeLambda(
    private val audioEditor: AudioEditorDialogFrag,
    private val frag: VideoEditorFrag
): (Int) -> Unit {

    override fun invoke(second: Int) {

        if (audioEditor.isMuted) {
            frag.presenter.setVolume(second)
            frag.applyVolume()
        }

        frag.presenter.setStartPosition(second)
        frag.bgAudioPlayer.setVolume(second)
    }
}
