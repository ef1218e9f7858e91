/*
 * Loads thumbnails for the current video between the cut view's start and end times, feeding the
 * reported duration and each thumbnail's path to the duration dialog.
 */
package com.syralia.media.ui.view.frag

import com.syralia.media.ui.view.dialog.DecoratorDurationDialogFrag

internal class DurationDialogLambda(
    private val durationDialog: DecoratorDurationDialogFrag,
    private val frag: VideoEditorFrag
) : () -> Unit {

    override fun invoke() {
        frag.presenter.loadDecoratorThumbs(
            frag.currentPath,
            frag.cutVideoView.startTime,
            frag.cutVideoView.endTime,
            { time ->
                durationDialog.setDuration(time)
            },
            { frame, path, _ ->
                durationDialog.setImagePath(path)
            })
    }
}
