/*
 * Counts follow and comment actions while system notifications are off and, once a threshold is
 * reached, shows a dialog on the top activity asking the user to turn them on. Both counters share
 * one implementation that keeps its totals and dismissal counts in default preferences, so each
 * call rereads them and they survive restarts. Finding notifications enabled clears the stored
 * totals: a check clears all four keys, while the dialog clears both totals and only its own
 * dismissal count.
 */
package com.syralia.base.lifecycle

import android.view.View
import androidx.lifecycle.LifecycleObserver
import com.syralia.base.BaseApplication
import com.syralia.comp.base.dialog.NotificationAvailabilityDialog
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.lib.base.util.AppNotifier
import com.syralia.lib.base.util.PrefsUtils

/**
 * 对通知权限的弹窗的观察
 * 用于当用户关闭通知权限之后决定是否弹窗提示
 */
class NotificationAvailabilityObserver : LifecycleObserver{
    
    /**
     * Two shared instances back the static entry points, so every caller reaches the same
     * counters; the real state lives in preferences, not in these objects.
     */
    companion object {
        private val followObserver = FollowObserver()
        private val commentObserver = CommentObserver()
        @JvmStatic
        fun checkFollow() = followObserver.recordAndCheck()
        @JvmStatic
        fun checkComment() = commentObserver.recordAndCheck()
    }
    
    class FollowObserver : DialogCounter() {

        override fun getCountKey(): String = "CUMULATIVE_NUMBER_OF_FOLLOWS"

        override fun getCloseTimesKey(): String = "CLOSE_DIALOG_TIMES_FOR_FOLLOW"

    }

    class CommentObserver : DialogCounter() {

        override fun getCountKey(): String = "CUMULATIVE_NUMBER_OF_COMMENTS"

        override fun getCloseTimesKey(): String = "CLOSE_DIALOG_TIMES_FOR_COMMENT"

    }

    /**
     * Subclasses supply only two preference keys: one for the running action total and one for how
     * many times the dialog was closed.
     */
    abstract class DialogCounter {

        protected abstract fun getCountKey() : String

        protected abstract fun getCloseTimesKey(): String

        private var count = 0
        private var threshold = 0

        /**
         * k: 保存关闭dialog次数的key
         */
        private fun showCloseDialog(k: String) {
            // When there is no top activity, nothing is shown and no counter changes.
            BaseApplication.getTopActivity()?.run {
                val dialog = NotificationAvailabilityDialog(this)
                dialog.show()
                dialog.setConfirmListener(object : View.OnClickListener {
                    
                    override fun onClick(v : View?) {
                        // Confirm does not dismiss at once; it waits until the dialog window
                        // regains focus and only then checks whether notifications are enabled, so
                        // while they stay off the dialog stays up.
                        dialog.setFocusListener(object : NotificationAvailabilityDialog.WindowFocusListener {

                            override fun onFocusChanged(hasFocus: Boolean) {
                                if (hasFocus && AppNotifier.isEnabled(BaseApplication.getAppContext())) {
                                    dialog.clearFocusListener()
                                    // The listener is cleared first so a later focus change cannot
                                    // repeat the reset; the dismissal is posted 500 ms later on
                                    // the clicked view, so it is skipped when that view is null.
                                    v?.postDelayed(object : Runnable {
                                        override fun run() {
                                            dialog.dismiss()
                                        }
                                    }, 500) 

                                    // 复位活动次数
                                    PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), "CUMULATIVE_NUMBER_OF_FOLLOWS", 0)
                                    PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), "CUMULATIVE_NUMBER_OF_COMMENTS", 0)

                                    // 关闭次数复位
                                    PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), k, 0)

                                    EventBusHelper.post(84)
                                }
                            }

                        })
                    }
                })
                dialog.setCloseListener(object : View.OnClickListener {

                    override fun onClick(view : View) {
                        // Each close adds one to the count under k, which raises the next
                        // threshold from 5 to 15 and, from the second close on, stops the dialog.
                        var closeCount =  PrefsUtils.getDefaultInt(BaseApplication.getAppContext(), k)
                        closeCount++
                        PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), k, closeCount)
                        dialog.dismiss()
                    }
                })
            }
        }

        /**
         * 记录并且检查关闭通知权限的次数
         * 统计关注或评论的次数，并且根据阈值决定启动弹窗提示
         */
        fun recordAndCheck() {
            if (AppNotifier.isEnabled(BaseApplication.getAppContext())) {
                // 复位活动次数
                PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), "CUMULATIVE_NUMBER_OF_FOLLOWS", 0)
                PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), "CUMULATIVE_NUMBER_OF_COMMENTS", 0)

                // 关闭次数复位
                PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), "CLOSE_DIALOG_TIMES_FOR_FOLLOW", 0)
                PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), "CLOSE_DIALOG_TIMES_FOR_COMMENT", 0)
                return
            }
            // Example: with nothing stored and no closes, calls one to four store 1 to 4 and the
            // fifth computes 5 >= 5 and shows the dialog; the total is saved after the check and
            // not reset here, so later calls keep reaching the threshold until notifications are
            // enabled or the dialog is closed.
            count = PrefsUtils.getDefaultInt(BaseApplication.getAppContext(), getCountKey()) + 1
            val times = PrefsUtils.getDefaultInt(BaseApplication.getAppContext(), getCloseTimesKey())

            threshold = when (times) {
                0 -> 5
                1 -> 15
                else -> {
                    // 关闭了两次不再提示
                    Int.MAX_VALUE
                }
            }

            // 当达到阈值的时候，弹出提醒窗
            if (count >= threshold) {
                showCloseDialog(getCloseTimesKey());
            }
            PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), getCountKey(), count)
        }
    }
}
