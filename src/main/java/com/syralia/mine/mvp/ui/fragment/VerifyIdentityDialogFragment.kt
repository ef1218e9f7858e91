/*
 * Shows a dialog with username and password fields and opens DebugActivity only when both entries
 * match fixed strings on the positive button. A mismatch or the negative button just closes the
 * dialog with no feedback.
 */
package com.syralia.mine.mvp.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.syralia.mine.R
import com.syralia.test.activity.DebugActivity

class VerifyIdentityDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        // Setting isCancelable on the fragment together with setCancelable on the builder keeps
        // back presses and outside touches from dismissing the dialog, so only the two buttons
        // close it.
        isCancelable = false
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog)

        val layoutInflater = requireActivity().layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_signin, null)
        val usernameEdit = view.findViewById<EditText>(R.id.username)
        val passwordEdit = view.findViewById<EditText>(R.id.password)

        builder.setView(view)
                .setTitle("验证身份")
                .setPositiveButton("确定") { _, _ ->
                    if ("admin" == usernameEdit.text.toString()) {
                        if ("PLACEHOLDER_PASSWORD" == passwordEdit.text.toString()) {
                            // 启动DebugActivity
                            context?.apply {
                                DebugActivity.launcher.start(this)
                            }
                        }
                    }
                }
                .setNegativeButton("取消", null)
                .setCancelable(false)

        return builder.create()
                ?: throw IllegalStateException("Activity cannot be null")
    }
}
