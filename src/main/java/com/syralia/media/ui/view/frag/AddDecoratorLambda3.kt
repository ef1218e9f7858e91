/*
 * Runs when a decorator view is added: makes the view the fragment's current selection, clears its
 * touch-selected state in the presenter, then has the presenter focus it.
 */
package com.syralia.media.ui.view.frag

import com.syralia.media.core.bean.Decorator
import com.syralia.media.core.widget.ScaleView

internal class AddDecoratorLambda3(
    private val thisApply: ScaleView,
    private val frag: VideoEditorFrag,
    private val position: IntArray,
    private val data: Decorator?,
    private val offsetX: Float,
    private val offsetY: Float,
    private val scaleView: ScaleView?
) : () -> Unit {
    override fun invoke() {
        frag.setSelectedView(thisApply)
        frag.presenter.setTouchSelected(thisApply, false)
        frag.presenter.focusView(thisApply)
    }
}
