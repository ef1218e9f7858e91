/*
 * Creates a layout dialog on the host activity. Selecting an item stores its menu id on the
 * presenter and applies that id to the camera view as the step layout.
 */
package com.syralia.media.ui.view.frag

import com.syralia.media.ui.view.dialog.LayoutDialogFrag

/**
 * Builds the layout dialog for CameraFrag.
 */
internal class LayoutDialogProvider(private val frag: CameraFrag) : () -> LayoutDialogFrag {

    override fun invoke(): LayoutDialogFrag {
        val dialog = LayoutDialogFrag(frag.hostActivity)
        dialog.onItemSelected = { menu ->
            frag.presenter.index = menu.id
            frag.cameraView.setInStepLayout(menu.id)
        }
        return dialog
    }
}
