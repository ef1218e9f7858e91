/*
 * A styled confirmation dialog with one content text and cancel and confirm buttons. The layout is
 * set in init, so the lazily found views exist before any setter runs. Each button calls its
 * optional callback and then dismisses the dialog, so a callback assigned any time before the tap
 * is the one that runs.
 */
package com.syralia.media.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisibleOrGone
import com.syralia.media.ui.R
import com.syralia.utils.ResourceUtils

class CommonDialog(context: Context) : Dialog(context, R.style.media_ui_CommonDialog) {
    var cancelListener: (() -> Unit)? = null
    var confirmListener: (() -> Unit)? = null

    private val contentView by lazy { findViewById<TextView>(R.id.media_ui_common_dialog_content) }
    private val cancelView by lazy { findViewById<TextView>(R.id.media_ui_common_dialog_cancel) }
    private val confirmView by lazy { findViewById<TextView>(R.id.media_ui_common_dialog_confirm) }

    init {
        setContentView(R.layout.media_ui_dialog_common)
        cancelView.setOnRippleClick {
            cancelListener?.invoke()
            dismiss()
        }
        confirmView.setOnRippleClick {
            confirmListener?.invoke()
            dismiss()
        }
    }

    fun setContentRes(@StringRes contentRes: Int) {
        contentView.setText(contentRes)
    }

    fun setContentText(title: String) {
        contentView.text = title
    }

    fun setCancelVisible(visible: Boolean) {
        cancelView.setVisibleOrGone(visible)
    }

    /**
     * When color is null, the confirm button keeps the text color from the layout; the label is
     * resolved through ResourceUtils.getString.
     */
    fun setConfirmButton(@StringRes res: Int, @ColorRes color: Int? = null) {
        color?.let { confirmView.setTextColor(ResourceUtils.getColor(it)) }
        confirmView.setText(ResourceUtils.getString(res))
    }
}
