/*
 * Gesture controller for the video player that inflates this module's controller layout and
 * forwards every play-state change to an optional listener after the base class has handled it.
 */
package com.syralia.media.core.widget.video

import android.content.Context
import android.util.AttributeSet
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.syralia.media.core.R

class VideoController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GestureVideoController(context, attrs, defStyleAttr) {

    /**
     * Receives the raw play-state code from the player library; VideoPlayerCore turns these codes
     * into loading events.
     */
    var onPlayStateChanged: ((playState: Int) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.media_core_view_video_controller
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)

        onPlayStateChanged?.invoke(playState)
    }

    override fun setProgress(duration: Int, position: Int) {
        super.setProgress(duration, position)
    }

}
