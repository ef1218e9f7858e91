/*
 * Adds a check for a downloaded video and an export step that keeps the edited file or moves it
 * into a new DCIM file. The export then media-scans the file, returns the result to the calling
 * activity and finishes it.
 */
package com.syralia.mediaeditor.mvp.presenter

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri

import com.syralia.base.BaseApplication
import com.syralia.base.helper.MediaSaveQueue
import com.syralia.base.view.ToastUtils
import com.syralia.media.core.manager.FileManager
import com.syralia.mediaeditor.R
import com.syralia.mediaeditor.emoji.EmojiListProvider
import com.syralia.mediaeditor.mvp.ui.frag.VideoEditorPlusFrag
import com.syralia.utils.FileUtils

import java.io.File

class VideoEditorPlusPresent(private val viewPlus: VideoEditorPlusFrag) : PhotoVideoPresent(viewPlus, EmojiListProvider()) {
    /**
     * 文件是否真实存在
     */
    fun fileExists(path: String?): Boolean {
        // FileManager first turns the given path into a download location, and that location is
        // what gets checked.
        return File(FileManager.buildDownloadVideoPath(path)).exists()
    }

    fun exportMedia(sourcePath: String, saveType: Int, context: Activity, type: String?, showToast: Boolean = false) {
        var scanPath: String
        // Save types 1 and 2 leave the file in place, and type 1 is also queued in MediaSaveQueue.
        // Any other value moves the file into DCIM, and only that branch can show the toast.
        if (saveType == 1 || saveType == 2) {
            if (saveType == 1) {
                MediaSaveQueue.addPending(sourcePath)
            }
            scanPath = sourcePath
        } else {
            // getSyraliaDCIM creates the directory, so the copy target's parent exists.
            scanPath = getSyraliaDCIM().absolutePath
            FileUtils.copyFileByPath(sourcePath, scanPath)
            FileUtils.deleteFile(sourcePath)
            if (showToast) {
                ToastUtils.show(R.string.base_save_success)
            }
        }

        MediaScannerConnection.scanFile(
            BaseApplication.getAppContext(),
            arrayOf(scanPath),
            null,
            object : MediaScannerConnection.OnScanCompletedListener {
                override fun onScanCompleted(path: String?, uri: Uri?) {
                    // Runs when scanning ends; uri is the scanner's content uri for the file, or
                    // null if the scan failed.
                    context.setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("tag", type)
                        putExtra("videoUri", uri)
                        putExtra("mediaType", "video/mp4")
                        // This reports the path where the file now lives.
                        putExtra("path", scanPath)
                    })

                    context.finish()
                }
            })
    }
}
