/*
 * Opens the media module's screens for a result, passing the chosen Media and category as intent
 * extras under fixed keys.
 */
package com.syralia.media.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.syralia.media.core.bean.Media
import com.syralia.media.ui.view.activity.CutAudioActivity
import com.syralia.media.ui.view.activity.MediaActivity

object Navigator {

    fun openCutAudio(context: Context, requestCode: Int = 0, media: Media? = null) {
        // The cast requires an Activity context; any other Context throws ClassCastException
        // before anything starts.
        val activity = context as Activity
        val intent =
            Intent(context, CutAudioActivity::class.java).putExtra(
                "param_media",
                media
            )
        activity.startActivityForResult(intent, requestCode)
    }

    fun openMedia(context: Context, requestCode: Int = 0, media: Media? = null, categoryId: String? = null, categoryName: String? = null) {
        // If an editor callback is registered, it is told to close before the media screen is
        // launched.
        EditorHolder.callback?.onClose()
        val activity = context as Activity
        val intent = Intent(context, MediaActivity::class.java)
            .putExtra("param_media", media)
            .putExtra("param_category_id", categoryId)
            .putExtra("param_category_name", categoryName)
        activity.startActivityForResult(intent, requestCode)
    }
}
