package com.syralia.photoeditor.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.syralia.media.core.ImageLoader
import java.io.File

/**
 * The media screens' image loader (MediaConfig.globalListener): pictures, thumbnails and files
 * through Glide.
 */
class MediaImageLoader : ImageLoader {

    override fun loadInto(view: ImageView, model: Any?) {
        Glide.with(view).load(model).into(view)
    }

    /** The picture at its own size; null when it can't be read. */
    override fun loadBitmap(model: Any?, fitSize: Boolean, callback: (Bitmap?) -> Unit) {
        GlideUtil.downloadBitmap(model?.toString(), Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, limit = fitSize, block = callback)
    }

    override fun loadWithSize(view: ImageView, model: Any?, width: Int?, height: Int?) {
        val request = Glide.with(view).load(model)
        if (width != null && height != null) {
            request.override(width, height).into(view)
        } else {
            request.into(view)
        }
    }

    override fun isValidDrawable(drawable: Drawable): Boolean {
        return (drawable as? BitmapDrawable)?.bitmap?.isRecycled != true
    }

    override fun downloadFile(url: String?, callback: (File?) -> Unit) {
        GlideUtil.downloadFile(url, block = callback)
    }
}
