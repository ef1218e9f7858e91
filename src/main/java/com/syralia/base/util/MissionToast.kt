/*
 * Shows a custom snackbar with a mission message and the coins earned, attached to the top
 * activity's decor view for 5000 ms. It skips the listed call and media editor screens. Tapping
 * its button opens the shop.
 */
package com.syralia.base.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.syralia.base.BaseApplication
import com.syralia.base.R
import com.syralia.lib.base.util.SnackbarHelper
import com.syralia.router.navigation.RouteNavigator

class MissionToast {
    companion object {
        @JvmStatic
        fun show(context: Context, coins: Int, text: CharSequence) {
            // Nothing is shown when there is no top activity. The view is inflated with the given
            // context but attached to the top activity's window.
            val topActivity = BaseApplication.getTopActivity() ?: return
            val className = topActivity.localClassName
            val list = mutableListOf(
                "com.syralia.webrtc.activity.WebRtcCallActivity",
                "com.syralia.mediaeditor.mvp.ui.activity.MediaCameraActivity",
                "com.syralia.mediaeditor.mvp.ui.activity.PhotoEditorActivity",
                "com.syralia.mediaeditor.mvp.ui.activity.VideoEditorActivity"
            )
            if (list.contains(className)) {
                return
            }
            val view = LayoutInflater.from(context).inflate(R.layout.base_layout_mission_accomplished, null)
            val textView = view.findViewById<TextView>(R.id.textView)
            textView.text = text

            val imageView = view.findViewById<TextView>(R.id.imageView)
            // For example, coins 20 gives "+ 20".
            imageView.text = "+ $coins"

            val button = view.findViewById<View>(R.id.button)
            button.setOnClickListener(ButtonClickListener)

            SnackbarHelper.showWithDuration(topActivity.window.decorView, view, 5000)
        }

        /**
         * A single stateless listener shared by every snackbar this shows.
         */
        private object ButtonClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                RouteNavigator.openShop(0)
            }

        }
    }
}
