/*
 * Presenter for the crop screen. It joins the view callback to an empty BaseModel, and its one job
 * here is writing a cropped bitmap to a file and returning that file's path.
 */
package com.syralia.photoeditor.crop

import android.graphics.Bitmap
import com.syralia.base.BaseApplication
import com.syralia.base.util.ImageUtil
import com.syralia.base.util.StorageDirs
import com.syralia.comp.base.g.a.a.MvpContract.BaseModel
import com.syralia.comp.base.g.a.a.MvpContract.BasePresenter2
import com.syralia.photoeditor.callback.EditCallbacks.EditCallback
import com.syralia.photoeditor.callback.EditCallbacks.EditCallbackItem
import java.io.File

class ImageCropPresenter(view: EditCallback<ImageCropPresenter>)
    : BasePresenter2<BaseModel<Any>, EditCallback<ImageCropPresenter>>(BaseModel(), view),
    EditCallbackItem {


    /**
     * Runs on the caller's thread and blocks during the write. Files are named by the current
     * millisecond, so two saves in the same millisecond use the same path. If publicDir is true
     * the file goes under public DCIM, otherwise under the app's cache dir.
     */
    fun saveBitmap(bitmap: Bitmap, publicDir: Boolean): String {
        val file = if (publicDir) StorageDirs.publicDcimFile("img_crop_${System.currentTimeMillis()}.jpg")
        else File(BaseApplication.getContext().cacheDir.absolutePath + File.separator + "img_crop_${System.currentTimeMillis()}.jpg")
        ImageUtil.saveBitmapToFile(bitmap, file, publicDir, 90)
        return file.absolutePath
    }

}
