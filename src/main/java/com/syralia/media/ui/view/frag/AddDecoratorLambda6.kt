/*
 * Handles an interaction on a decorator view, sending text-type decorators to an edit dialog and
 * every other type to the fragment's selection handler.
 */
package com.syralia.media.ui.view.frag

import android.view.View
import com.syralia.media.core.bean.Decorator
import com.syralia.media.core.widget.ScaleView
import com.syralia.media.ui.view.dialog.EditTextDialog

internal class AddDecoratorLambda6(
    private val thisApply: ScaleView,
    private val frag: VideoEditorFrag,
    private val position: IntArray,
    private val data: Decorator?,
    private val offsetX: Float,
    private val offsetY: Float,
    private val scaleView: ScaleView?
) : (View) -> Boolean {
    override fun invoke(it: View): Boolean {
        // A null data gives a null type, so such views fall through to onDecoratorSelected.
        val type = data?.type
        // decorator types 4 and 1 are edited through the text dialog
        if (type == 4 || type == 1) {
            // The dialog opens only when canEditDecorator returns false; otherwise nothing happens
            // for these types.
            if (!frag.canEditDecorator(thisApply)) {
                with(EditTextDialog(thisApply.context)) {
                    setText(thisApply.data?.text)
                    setTextColor(frag.presenter.getTextColor())
                    // The handler reads the view's x and y when the user confirms, not when the
                    // dialog opens.
                    setOnConfirm { text, color ->
                        frag.addTextDecorator(thisApply, text, color, thisApply.x, thisApply.y)
                    }
                    show()
                }
            }
        } else {
            frag.onDecoratorSelected(thisApply, it)
        }
        // Returns false on every path.
        return false
    }
}
