/*
 * Saves a rendered bitmap as PNG and records its size on the decorator view's data and in the two
 * shared int refs, which the caller holding them can read afterward.
 */
package com.syralia.media.ui.view.frag

import android.graphics.Bitmap
import android.view.View
import com.syralia.ext.saveToFile
import com.syralia.media.core.widget.ScaleView
import kotlin.jvm.internal.Ref

internal class DecoratorBitmapLambda(
    private val filePath: String,
    private val view: View,
    private val scaleWidth: Ref.IntRef,
    private val scaleHeight: Ref.IntRef
) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {
        if (null != bitmap) {
            bitmap.saveToFile(filePath, Bitmap.CompressFormat.PNG)
        }

        // view must be a ScaleView or the cast throws; a null bitmap leaves data and refs
        // unchanged.
        if (null != bitmap) {
            (view as ScaleView).data?.width = bitmap.width
            (view as ScaleView).data?.height = bitmap.height
            scaleWidth.element = bitmap.width
            scaleHeight.element = bitmap.height
        }
    }
}
