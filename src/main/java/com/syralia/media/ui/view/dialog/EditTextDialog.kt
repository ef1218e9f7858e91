/*
 * Full-screen dialog for typing a single piece of text. The caller sets `text` and `textColor`
 * before showing, and `onStart` copies them into the field. After `show`, a task runs 100 ms later
 * to focus the field and open the keyboard, and `dismiss` cancels that task. The done button trims
 * the input. Blank input shows a message and keeps the dialog open. Otherwise it reports the text
 * and the field's color through `onConfirm` and closes.
 */
package com.syralia.media.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.syralia.ext.setFocus
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.showKeyboard
import com.syralia.media.core.MediaConfig
import com.syralia.media.ui.R
import com.syralia.utils.ResourceUtils

/**
 * Describe: 输入文字Dialog
 * @see Dialog
 */
class EditTextDialog(context: Context) : Dialog(context, R.style.media_ui_PhotoEditorTextDialog) {

    /**
     * Deferred until first use so the lookup runs after the layout set in `init` exists.
     */
    private val editTextLazy = lazy { findViewById<EditText?>(R.id.et_text) }
    var text: String? = ""
    var textColor: Int? = Color.WHITE
    var onConfirm: ((text: String, textColor: Int) -> Unit)? = null
    private val showKeyboardTask = Runnable {
        editText?.setFocus(true)
        editText?.showKeyboard()
    }

    init {
        setContentView(R.layout.media_ui_dialog_photo_editor_text)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        findViewById<View>(R.id.tv_cancel).setOnRippleClick { dismiss() }
        findViewById<View>(R.id.tv_done).setOnRippleClick { submit() }
    }

    override fun show() {
        super.show()
        // The 100 ms delay lets the shown window settle before focus and keyboard are requested.
        editText?.postDelayed(showKeyboardTask, 100L)
    }

    override fun dismiss() {
        super.dismiss()
        // Removing the pending task stops the keyboard from being requested after a dismiss within
        // 100 ms of showing.
        editText?.removeCallbacks(showKeyboardTask)
    }

    override fun onStart() {
        super.onStart()
        val text = this.text
        // A null `text` leaves the field's current content untouched. An empty one clears it
        // without moving the cursor.
        if (text != null) {
            editText?.setText(text)
            editText?.run {
                if (text.isNotEmpty()) {
                    setSelection(length())
                }
            }
        }
        // The same color is used for the hint, so placeholder and typed text match.
        textColor?.let {
            editText?.setTextColor(it)
            editText?.setHintTextColor(it)
        }
    }

    private fun submit() {
        val editText = editText
        val text = editText?.text.toString().trim()

        if (text.isEmpty()) {
            MediaConfig.callback?.showMessage(ResourceUtils.getString(R.string.media_ui_photo_editor_input_content))
            return
        }

        if (editText != null) {
            // Reports the field's current color rather than the `textColor` property, so a color
            // changed on the view itself is what the caller receives.
            onConfirm?.invoke(text, editText.currentTextColor)
        }
       dismiss()
    }

    private val editText: EditText? by editTextLazy

}
