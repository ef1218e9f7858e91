/*
 * A non-cancelable dialog inflating the emoji download layout, whose stop icon dismisses it and
 * then runs a callback supplied by the caller.
 */
package com.syralia.message.mvp.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import com.syralia.message.R

class EmojiDownloadDialog(val mContext: Context) : Dialog(mContext, R.style.Base_Dialog_GiftsPreview) {

    init {
        setCancelable(false)
    }

    private lateinit var stopIv: ImageView

    /**
     * stopIv is only assigned in onCreate, so this must be called after the dialog has been
     * created or shown, or the lateinit access throws.
     */
    fun setOnCloseListener(close: () -> Unit) {
        stopIv.let {
            it.setOnClickListener {
                this.dismiss()
                close()
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(mContext).inflate(R.layout.message_dialog_emoji_download, null)

        stopIv = view.findViewById(R.id.stopIv)

        setContentView(view)
    }
}
