package com.syralia.media.ui.view.frag

import android.view.View

/**
 * No-op click handler for a tool view in CameraFrag.
 */
internal object CameraToolNoopClick : (View) -> Unit {

    /**
     * Left empty so that taps on this view do nothing.
     */
    override fun invoke(v: View) {}
}
