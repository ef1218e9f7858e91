/*
 * Wraps VideoEditorManager.cutAudio for a fragment. A null media reports an error code instead of
 * cutting.
 */
package com.syralia.media.ui.presenter

import android.content.Intent
import com.syralia.media.core.bean.Media
import com.syralia.media.core.manager.VideoEditorManager
import com.syralia.media.ui.view.frag.CutAudioFrag

class CutAudioPresenter(private val view: CutAudioFrag) : BasePresenter() {

    fun cutAudio(media: Media?, error: ((Int) -> Unit)? = null, onSuccess: (Intent) -> Unit) {
        if (media == null) {
            error?.invoke(90003)
            return
        }
        // startTime is truncated by toInt. On success the same media object gets the output path
        // and is returned under the callback_media extra.
        VideoEditorManager.cutAudio(media.path, media.startTime.toInt(), error = error, onSuccess = { path ->
            media.cutPath = path
            val intent = Intent()
            intent.putExtra("callback_media", media)
            onSuccess(intent)
        })
    }

}
