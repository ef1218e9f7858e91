package com.syralia.media.ui.view.activity

import androidx.fragment.app.Fragment
import com.syralia.media.ui.view.frag.CutAudioFrag

/**
 * The audio cut screen (Navigator.openCutAudio): CutAudioFrag with the media to cut.
 */
class CutAudioActivity : MediaActivity() {

    override fun createFragment(): Fragment = CutAudioFrag()
}
