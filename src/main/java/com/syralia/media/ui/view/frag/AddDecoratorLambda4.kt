/*
 * Callback taking a selection flag that hands the decorator view and that flag to the fragment's
 * finishDecorator, always with true as the third argument.
 */
package com.syralia.media.ui.view.frag

import com.syralia.media.core.bean.Decorator
import com.syralia.media.core.widget.ScaleView

internal class AddDecoratorLambda4(
    private val thisApply: ScaleView,
    private val frag: VideoEditorFrag,
    private val position: IntArray,
    private val data: Decorator?,
    private val offsetX: Float,
    private val offsetY: Float,
    private val scaleView: ScaleView?
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        frag.finishDecorator(thisApply, selected, true)
    }
}
