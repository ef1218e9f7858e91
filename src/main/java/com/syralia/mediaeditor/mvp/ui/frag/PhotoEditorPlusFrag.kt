package com.syralia.mediaeditor.mvp.ui.frag

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.view.ToastUtils
import com.syralia.media.ui.view.frag.PhotoEditorFrag
import com.syralia.mediaeditor.R
import com.syralia.mediaeditor.mvp.presenter.PhotoEditorPlusPresent
import com.syralia.mediaeditor.work.MediaStatisticsWork

/**
 * The app's photo editor screen (RouteNavigator.newPhotoEditorPlusFragment), handed the editor's
 * route extras as its arguments. Finishing the edit saves the picture: straight back to a caller
 * that waits for a result ("path" and the picture's uri), else through the send / save menu.
 */
@Route(path = "/MediaEditor/PhotoEditorPlusFrag")
class PhotoEditorPlusFrag : PhotoEditorFrag() {

    private val plusPresenter by lazy { PhotoEditorPlusPresent(this) }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        super.onCreatedActivity(savedInstanceState)
        onEmptyImage = {
            ToastUtils.show(R.string.picture_or_video_no_exist)
            hostActivity.finish()
        }
        onBitmapReady = { bitmap ->
            val which = if (hostActivity.callingActivity == null) 0 else 1
            val saveState = arguments?.getInt("saveState") ?: 0
            val original = arguments?.getBoolean("original") ?: false
            plusPresenter.saveImage(bitmap, which, saveState, original, Bitmap.CompressFormat.JPEG)
        }
    }

    /** Send the edited picture to a chat, or save it to the gallery. */
    fun showTranSaveMenu(bitmap: Bitmap?) {
        val items = arrayOf(getString(R.string.share_to_chat), getString(R.string.save_picture))
        AlertDialog.Builder(hostActivity)
            .setItems(items) { _, which ->
                if (which == 0) {
                    plusPresenter.saveBitmap(bitmap, toDcim = false) { path, _ ->
                        plusPresenter.transfer(path, activity = hostActivity)
                    }
                } else {
                    plusPresenter.saveImage(bitmap, 1, arguments?.getInt("saveState") ?: 0, true, Bitmap.CompressFormat.JPEG)
                }
            }
            .show()
    }

    /** Reports the use of the frame laid over the picture. */
    fun reportStatistics() {
        MediaStatisticsWork.enqueueTypeFour(presenter.frame?.id)
    }

    fun finishWithImage(uri: Uri?, path: String) {
        hostActivity.setResult(Activity.RESULT_OK, Intent().setData(uri).putExtra("path", path))
        hostActivity.finish()
    }
}
