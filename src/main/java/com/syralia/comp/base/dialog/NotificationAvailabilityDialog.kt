/*
 * Shows a centered, non-cancelable dialog that asks the user to turn on notifications. The confirm
 * button opens the system notification settings and then runs the caller's listener. Both click
 * setters look up views in the inflated layout, so they must be called after onCreate has run, for
 * example after show(). Window focus changes go to an optional listener that the caller can set or
 * clear at any time.
 */
package com.syralia.comp.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.syralia.comp.base.R
import com.syralia.comp.base.ui.DensityUtil
import com.syralia.lib.base.util.AppNotifier

class NotificationAvailabilityDialog(context: Context) : Dialog(context, R.style.Dialog_Background_Dim_Disabled_Without_Anim) {

    companion object {
        // Resolves on the companion object, so this holds the companion's class name
        private var tag = NotificationAvailabilityDialog.javaClass.simpleName

        fun getTag(): String {
            return tag
        }

        /**
         * Changes the tag for every instance, because it lives on the companion object.
         */
        fun setTag(tag: String) {
            this.tag = tag
        }
    }

    private var focusListener:WindowFocusListener? = null

    fun clearFocusListener() {
        focusListener = null
    }

    /**
     * Opens the settings before running the caller's listener; if the button isn't found yet,
     * nothing is attached.
     */
    fun setConfirmListener(listener: View.OnClickListener) {
        findViewById<Button>(R.id.button)?.setOnClickListener {
            AppNotifier.openNotificationSettings(context)
            listener.onClick(it)
        }
    }

    fun setCloseListener(listener: View.OnClickListener) {
        // Throws if called before onCreate has set the layout, because of the non-null assertion.
        findViewById<ImageView>(R.id.close)!!.setOnClickListener(listener)
    }

    fun setFocusListener(listener: WindowFocusListener?) {
        focusListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_notification_availability, null))
        // Back presses and outside taps do not dismiss the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        window?.attributes?.gravity = Gravity.CENTER

        // Width is 86% of the screen, e.g. 1080 px gives 928.8, truncated to 928.
        window?.attributes?.width = (DensityUtil.getScreenWidth(context) * 0.86).toInt()
        window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Does nothing when no listener is set or after clearFocusListener.
        focusListener?.onFocusChanged(hasFocus)
    }

    interface WindowFocusListener {
        fun onFocusChanged(hasFocus: Boolean)
    }
}
