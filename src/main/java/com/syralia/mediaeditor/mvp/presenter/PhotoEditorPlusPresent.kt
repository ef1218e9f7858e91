/*
 * Writes an edited bitmap to storage and hands back its file path and content uri. saveImage
 * either shows a transfer-save menu or saves directly, using saveState to decide whether the file
 * goes to the public DCIM folder with a success toast. On a direct save it passes a callback that
 * reports statistics, may queue the path and finishes the fragment with the image. saveBitmap
 * builds the target file and compresses into it. For DCIM saves it waits for a media scan before
 * calling back on the main thread; otherwise it calls back at once.
 */
package com.syralia.mediaeditor.mvp.presenter

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.syralia.base.BaseApplication
import com.syralia.base.helper.MediaSaveQueue
import com.syralia.base.util.StorageDirs
import com.syralia.base.view.ToastUtils
import com.syralia.comp.base.ui.UriUtils
import com.syralia.lib.base.util.LogUtils
import com.syralia.media.core.manager.FileManager
import com.syralia.mediaeditor.R
import com.syralia.mediaeditor.emoji.EmojiListProvider
import com.syralia.mediaeditor.mvp.ui.frag.PhotoEditorPlusFrag
import com.syralia.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 图片编辑器presenter
 */
class PhotoEditorPlusPresent(viewPlus: PhotoEditorPlusFrag) : PhotoVideoPresent(viewPlus, EmojiListProvider()) {

    /**
     * Holds the same fragment passed to the base presenter, typed as PhotoEditorPlusFrag so its
     * menu and finish calls can be reached.
     */
    private val plusView: PhotoEditorPlusFrag
    init {
        plusView = viewPlus
    }

    /**
     * 保存图片
     */
    fun saveBitmap(bitmap: Bitmap?, 
                  showSuccessToast: Boolean = false,
                  highQuality: Boolean = true,
                  toDcim: Boolean = true,
                  format: CompressFormat = CompressFormat.JPEG,
                  onSaved: ((String, Uri) -> Unit)? = null) {
        // A null bitmap only shows the failure toast, and onSaved is never invoked.
        if (bitmap == null) {
            ToastUtils.show(R.string.fail_save_media)
            return
        }
        var out: FileOutputStream? = null
        try {
            val saveFile: File = if (toDcim) {
                val pathDCIM = StorageDirs.publicDcimFile("syralia")
                FileUtils.ensureDir(pathDCIM.absolutePath)
                // The extension follows the compression format, so PNG gives png, WEBP gives webp
                // and any other format gives jpg.
                val ext = when (format) {
                    CompressFormat.PNG -> "png"
                    CompressFormat.WEBP -> "webp"
                    else -> "jpg"
                }
                File(pathDCIM, "img_edit_${System.currentTimeMillis()}.$ext")
            } else {
                File(FileManager.buildExternalPictureFilePath(format = format, prefix = "img_edit_"))
            }

            out = FileOutputStream(saveFile)
            // PNG is lossless, so the quality value changes output only for lossy formats.
            bitmap.compress(format, if (highQuality) 100 else 80, out)

            // On the DCIM path, onSaved runs later on the main looper after the scan, possibly
            // after the toast and after the stream is closed; otherwise it runs synchronously on
            // the caller's thread, before the toast.
            if (toDcim) {
                // 刷新系统相册
                MediaScannerConnection.scanFile(BaseApplication.getContext(), arrayOf(saveFile.toString()), null) { _, uri ->
                    LogUtils.logDebug("刷新相册完成")
                    // The file is saved even when the scan fails, so it then goes out by its own uri.
                    Handler(Looper.getMainLooper()).post {
                        onSaved?.invoke(saveFile.absolutePath, uri ?: UriUtils.getUriForFile(BaseApplication.getContext(), saveFile))
                    }
                }
            } else {
                onSaved?.invoke(saveFile.absolutePath, UriUtils.getUriForFile(BaseApplication.getContext(), saveFile))
            }

            if (showSuccessToast) {
                ToastUtils.show(R.string.base_save_success)
            }
        } catch (e: Exception) {
            // Any exception from building the file, compressing or a synchronous onSaved shows the
            // failure toast; close errors in finally are only logged.
            e.printStackTrace()
            ToastUtils.show(R.string.fail_save_media)
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 根据保存配置处理保存逻辑
     * @param bitmap 要保存的位图
     * @param which 为0时显示转存菜单，否则直接保存
     * @param saveState 保存状态（1、2：不存入相册且不提示；1：加入待处理）
     * @param highQuality 是否以最高质量压缩
     */
    fun saveImage(bitmap: Bitmap?, which: Int, saveState: Int,
                   highQuality: Boolean, format: CompressFormat) {
        when (which) {
            0 -> { plusView.showTranSaveMenu(bitmap) }
            else -> {
                var showSuccessToast = true
                var toDcim = true

                // For example, saveState 1 or 2 saves to the app picture path with no toast, and 1
                // also queues the path; any other value, such as 0, saves to DCIM with a toast.
                when (saveState) {
                    1,2 -> {
                        showSuccessToast = false
                        toDcim = false
                    }
                }

                saveBitmap(bitmap, showSuccessToast, highQuality, toDcim, format) { filePath, uri ->
                    plusView.reportStatistics()
                    if (saveState == 1) MediaSaveQueue.addPending(filePath)
                    // This runs only once saveBitmap calls back, so a failed save never finishes
                    // the fragment.
                    plusView.finishWithImage(uri, filePath)
                }
            }
        }
    }

}
