/*
 * Turns Glide loads into callback calls. The request is built on the caller's thread, waited on
 * with submit().get() on an IO thread, and the result is handed back on the main thread. A null or
 * empty URL answers null at once on the calling thread. Any failure prints its stack trace and
 * answers null. All requests use the application context, so they aren't tied to any screen
 * lifecycle.
 */
package com.syralia.photoeditor.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syralia.base.BaseApplication
import com.syralia.photoeditor.scheduler.runOnIo
import com.syralia.photoeditor.scheduler.runOnMainThread
import java.io.File

object GlideUtil {

    /**
     * Glide only allows clearDiskCache off the main thread, which is why it runs on IO.
     */
    fun clearCache() {
        runOnIo {
            Glide.get(BaseApplication.getContext()).clearDiskCache()

        }
    }

    fun downloadBitmap(url: String?, width: Int = 200, height: Int = 200,
                       circle: Boolean = false, limit: Boolean = false, block: (Bitmap?) -> Unit) {
        if (url.isNullOrEmpty()) {
            block.invoke(null)
        } else {
            val glide = Glide.with(BaseApplication.getContext())
                .asBitmap()
                .load(url)
            if (circle) {
                glide.circleCrop()
            }
            var sizeWidth = width
            var sizeHeight = height
            // The cap sets both sizes, not just the large one. For example, width 5000 and height
            // 300 with limit become 4096 by 4096.
            if (limit && (height > 4096 || width > 4096)) {
                sizeWidth = 4096
                sizeHeight = 4096
            }
            runOnIo {
                try {
                    // get() blocks this IO thread until the load finishes. The callback then hops
                    // to the main thread.
                    glide.submit(sizeWidth, sizeHeight).get()?.let {
                        runOnMainThread {
                            block.invoke(it)
                        }
                    }
                } catch (e: Exception) {
                    // A failed load still reaches the callback, with null.
                    e.printStackTrace()
                    runOnMainThread {
                        block.invoke(null)
                    }
                }
            }
        }
    }

    fun downloadDrawable(url: String?, width: Int = 200, height: Int = 200,
                       circle: Boolean = false, block: (Drawable?) -> Unit) {
        if (url.isNullOrEmpty()) {
            block.invoke(null)
        } else {
            val glide = Glide.with(BaseApplication.getContext())
                .asDrawable()
                .load(url)
            if (circle) {
                glide.circleCrop()
            }
            runOnIo {
                try {
                    // Unlike downloadBitmap, there is no 4096 cap here; width and height pass
                    // through unchanged.
                    glide.submit(width, height).get()?.let {
                        runOnMainThread {
                            block.invoke(it)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnMainThread {
                        block.invoke(null)
                    }
                }
            }
        }
    }

    fun downloadFile(url: String?, width: Int = 200, height: Int = 200,
                       circle: Boolean = false, block: (File?) -> Unit) {
        if (url.isNullOrEmpty()) {
            block.invoke(null)
        } else {
            val glide = Glide.with(BaseApplication.getContext())
                .asFile()
                .load(url)
            if (circle) {
                glide.circleCrop()
            }
            runOnIo {
                try {
                    glide.submit(width, height).get()?.let {
                        runOnMainThread {
                            block.invoke(it)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnMainThread {
                        block.invoke(null)
                    }
                }
            }
        }
    }



    /**
     * Runs on the caller's thread and blocks on get(). Called on the main thread, Glide's get()
     * throws; that is caught here and reported as false. onlyRetrieveFromCache makes a cache miss
     * fail instead of going to the network, so a miss also ends as false.
     */
    fun hasCache(url: String, block: (Boolean) -> Unit) {
        var result: File? = null
        try {
            result = Glide.with(BaseApplication.getContext())
                    .downloadOnly()
                    .load(url)
                    .apply(RequestOptions().onlyRetrieveFromCache(true))
                    .submit()
                    .get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Even a cache hit answers true only if the file still exists on disk.
        block.invoke(result?.exists() ?: false)
    }

    fun hasCacheOnSub(url: String, block: (Boolean) -> Unit) {
        // The callback here runs on the IO thread, not the main thread.
        runOnIo { hasCache(url, block) }
    }
}
