/*
 * Builds a new duration popup on each call, wired so that choosing duration opens the decoration
 * duration dialog and collapses the video view.
 */
package com.syralia.media.ui.view.frag

import android.widget.PopupWindow
import com.syralia.media.ui.view.popupwindow.SetDurationPopup

internal class DurationPopupFactory(private val frag: VideoEditorFrag) : () -> SetDurationPopup {
    override fun invoke(): SetDurationPopup {
        return SetDurationPopup(frag.hostActivity)
            .apply {
                setOnDurationClick {
                    frag.showDecorationDurationDialog()
                    frag.collapseVideoView()
                }
            }
            .apply {
                setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        // On dismiss, selectView runs only while the fragment is not interactive.
                        if (!frag.interactive) {
                            frag.presenter.selectView()
                        }
                    }
                })
            }
    }

}
