/*
 * Replaces a text decorator with an image of its text: snapshots the edit text view, caches the
 * bitmap, adds a type-4 decorator pointing at the cached file, then drops the old view.
 */
package com.syralia.media.ui.view.frag

import android.view.ViewGroup
import com.syralia.ext.snapshot
import com.syralia.media.core.bean.Decorator
import com.syralia.media.core.widget.ScaleView
import com.syralia.media.ui.presenter.VideoEditorPresenter
import com.syralia.utils.FileUtils

internal class AddTextImageDecoratorRunnable(
    private val frag: VideoEditorFrag,
    private val view: ScaleView?,
    private val prefix: String,
    private val index: Int,
    private val offsetX: Float,
    private val offsetY: Float
) : Runnable {

    override fun run() {
        frag.editTextView.snapshot { bitmap ->
            view?.run {
                // Deletes the old view's source file; a null view skips this and the removal
                // below.
                FileUtils.deleteFile(data?.source.toString())
            }

            // The cache key joins prefix and index, so prefix "t" with index 3 gives "t3".
            val file = VideoEditorPresenter.BITMAP_CACHE.cacheBitmap("$prefix$index", bitmap, frag.hintText)
            frag.addDecorator(
                Decorator(4, text = prefix, width = bitmap?.width, height = bitmap?.height, source = file.absolutePath, mode = 1),
                offsetX, offsetY, view
            )
            (view?.parent as? ViewGroup)?.removeView(view)
        }
    }
}
