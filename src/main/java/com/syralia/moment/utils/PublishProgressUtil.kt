/*
 * Shows upload progress for a post as a custom toast pinned near the top of the screen, built once
 * per process by a lazily created singleton. The constructor inflates the layout on the main
 * thread in a coroutine, so every public method first polls every 10 ms until the view or toast it
 * needs is assigned. The caller picks an image with setPicture, sets the bar with setProgress and
 * calls changeStatus(PROGRESS), which re-shows the toast every 3 seconds. When finish or a
 * SUCCESS/FAILURE status arrives, the layout switches to the result icon and text, and the toast
 * and timer are cancelled after one second.
 */
package com.syralia.moment.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.syralia.base.BaseApplication
import com.syralia.base.util.DimensionUtils
import com.syralia.moment.R
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PublishProgressUtil private constructor() {
    /**
     * Drives the repeated toast.show() calls. It is replaced after each cancel because a cancelled
     * Timer cannot schedule again.
     */
    private var timer = Timer()
    private lateinit var postImageIv: ImageView
    private lateinit var postTv: TextView
    private lateinit var postCompleteIv: ImageView
    private lateinit var postCompleteTv: TextView
    private lateinit var postPb: ProgressBar
    private lateinit var toast: Toast

    init {
        // The constructor returns before this runs, so the lateinit fields stay unset until the
        // main thread has run this block.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                val inflater = LayoutInflater.from(BaseApplication.getAppContext())
                val toastView = inflater.inflate(R.layout.moment_view_publish_progress, null)

                postImageIv = toastView.findViewById(R.id.postImageIv)
                postTv = toastView.findViewById(R.id.postTv)
                postPb = toastView.findViewById(R.id.postPb)
                postCompleteIv = toastView.findViewById(R.id.postCompleteIv)
                postCompleteTv = toastView.findViewById(R.id.postCompleteTv)

                // The bar takes 0..100, so callers pass a percentage to setProgress.
                postPb.max = 100
                toast = Toast(BaseApplication.getAppContext())
                toast.duration = Toast.LENGTH_LONG
                toast.view = toastView
                // Anchored to the top edge, offset 60 dp downward.
                toast.setGravity(Gravity.TOP, 0, DimensionUtils.dp2px(60))
            }
        }
    }

    /**
     * 通过反射代理 INotificationManager，将 toast 的包名替换为 "android"
     */
    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    private fun hookNotificationService() {
        try {
            val getServiceMethod = Toast::class.java.getDeclaredMethod("getService")
            getServiceMethod.isAccessible = true
            val iNotificationManagerObj = getServiceMethod.invoke(null)
            val iNotificationManagerClass = Class.forName("android.app.INotificationManager")

            val invocationHandler = InvocationHandler { proxy, method, args ->
                if ("enqueueToast" == method.name || "enqueueToastEx" == method.name) {
                    args[0] = "android"
                }

                return@InvocationHandler method.invoke(iNotificationManagerObj, *args)
            }

            val iNotificationManagerProxy = Proxy.newProxyInstance(
                toast.javaClass.classLoader, arrayOf(iNotificationManagerClass),
                invocationHandler
            )

            val sServiceField = Toast::class.java.getDeclaredField("sService")
            sServiceField.isAccessible = true
            sServiceField.set(null, iNotificationManagerProxy)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun updateViews(status: Int) {
        // PROGRESS shows the image, label and bar. Every other value shows only the result icon
        // and text.
        postImageIv.visibility = if (status == PROGRESS) View.VISIBLE else View.GONE
        postTv.visibility = if (status == PROGRESS) View.VISIBLE else View.GONE
        postPb.visibility = if (status == PROGRESS) View.VISIBLE else View.GONE
        postCompleteIv.visibility = if (status != PROGRESS) View.VISIBLE else View.GONE
        postCompleteTv.visibility = if (status == PROGRESS) View.GONE else View.VISIBLE
        // Only SUCCESS gets the success icon and text, so FAILURE and any unknown value show the
        // failure pair.
        postCompleteIv.setImageResource(
            if (SUCCESS == status)
                R.drawable.icon_publish_success
            else
                R.drawable.icon_publish_fail
        )
        postCompleteTv.setText(if (SUCCESS == status) R.string.post_success else R.string.post_fail)
    }

    /**
     * 在主线程中执行
     */
    fun setProgress(progress: Int) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // delay suspends rather than blocks, so the main thread keeps running and can
                // finish the init block.
                while (!::postPb.isInitialized) {
                    delay(10)
                }
                postPb.progress = progress
            }
        }
    }

    /**
     * 在主线程中执行
     */
    fun changeStatus(status: Int) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // toast 在构造时异步创建，此操作可能在其初始化前开始，需等待
                while (!::toast.isInitialized) {
                    delay(10)
                }
                // Statuses other than these three still refresh the views, but they leave the
                // timer and toast alone.
                when (status) {
                    FAILURE -> {
                        // The one-second delay lets the result layout stay visible before the
                        // toast is hidden and a fresh Timer is created.
                        Handler().postDelayed({
                            toast.cancel()
                            timer.cancel()
                            timer = Timer()
                        }, 1000)
                    }
                    SUCCESS -> {
                        Handler().postDelayed({
                            toast.cancel()
                            timer.cancel()
                            timer = Timer()
                        }, 1000)
                    }
                    PROGRESS -> {
                        // Repeats with no initial delay and every 3000 ms to keep the toast on
                        // screen. Each PROGRESS call adds another task to the same timer.
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                toast.show()
                            }
                        }, 0, 3000)
                    }
                }
                updateViews(status)
            }
        }
    }

    /**
     * 发布完成，自动改变状态
     */
    fun finish(isSuccess: Boolean) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                while (!::toast.isInitialized) {
                    delay(10)
                }
                // Shows the toast at once, so the result is visible even when no PROGRESS timer is
                // running.
                toast.show()
                // This call launches its own coroutine, so the view update runs after this block,
                // not inline.
                changeStatus(if (isSuccess) SUCCESS else FAILURE)
                // Together with changeStatus's delayed cancel, this hides the toast about one
                // second after finish.
                Handler().postDelayed({ toast.cancel() }, 1000)
            }
        }
    }

    fun setPicture(path: String) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                while (!::postImageIv.isInitialized) {
                    delay(10)
                }
                // Loads the image from the path, sized to 30 dp, into the thumbnail once the view
                // exists.
                Glide.with(postImageIv).load(path).override(DimensionUtils.dp2px(30)).into(postImageIv)
            }
        }
    }

    companion object {
        /**
         * The status codes that changeStatus and updateViews compare against.
         */
        const val PROGRESS = 0
        const val SUCCESS = -1
        const val FAILURE = -2

        @Volatile
        var instance: PublishProgressUtil? = null

        @Volatile
        var isFinished = false

        /**
         * The JVM name getInstance1 avoids a clash with the getInstance() getter of the instance
         * property above.
         */
        val getInstance: PublishProgressUtil
            @JvmStatic
            @JvmName("getInstance1")
            get() {
                // Double-checked locking: the volatile read skips the lock once the instance
                // exists. The re-read inside synchronized stops two threads from both constructing
                // one.
                var util = instance
                if (util == null) {
                    synchronized(this) {
                        util = instance
                        if (util == null) {
                            util = PublishProgressUtil()
                            instance = util
                        }
                    }
                }
                // util is non-null here on both paths, so the assertion cannot throw.
                return util!!
            }
    }
}
