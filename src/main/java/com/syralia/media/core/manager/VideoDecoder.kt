/*
 * Wraps an LTVideoDecoder and relays its decoder callbacks to optional listeners. open creates a
 * decoder for a path, and start, pause, seek and the other calls forward to that decoder. Frame
 * and audio-buffer events call their listeners directly inside the decoder callback. Preview-done,
 * high-frame-rate and stop events are wrapped into main-thread runnables kept in pendingTasks.
 * release stops the decoder, drops every listener and cancels those pending runnables.
 */
package com.syralia.media.core.manager

import android.graphics.Bitmap
import com.syralia.ext.toMainThreadRunnable
import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.ffmpeg.LTVideoDecoder
import com.syralia.helper.DelayedRunner
import com.syralia.media.core.BeautySettings
import com.syralia.utils.LogUtils
import java.io.File
import java.nio.ByteBuffer

internal class VideoDecoder {
    /**
     * Each listener is read when its event fires, so replacing one affects only later events.
     */
    var openedCallback: (() -> Unit)? = null
    var errorCallback: ((Int) -> Unit)? = null
    var bitmapCallback: ((Bitmap, Long) -> Unit)? = null
    var previewDoneCallback: (() -> Unit)? = null
    var finishCallback: (() -> Unit)? = null
    var bufferCallback: ((ByteBuffer, Long) -> Unit)? = null
    var highFpsCallback: (() -> Unit)? = null
    private var decoder: LTVideoDecoder? = null
    private var openedPath: String? = null
    private var currentPath: String? = null

    val path: String?
        get() = currentPath

    /**
     * Forwards a non-null value only if a decoder exists; a value set while decoder is null is
     * stored but not passed on by this setter.
     */
    var speed: Float? = null
        set(value) {
            field = value
            value?.let {
                decoder?.setDataSpeed(it)
            }
        }

    /**
     * 是否高帧率开启
     */
    var isHighFps = false
        private set

    /**
     * Lets release cancel queued main-thread work; once it is null, the ?. calls skip any later
     * additions.
     */
    private var pendingTasks: MutableList<Runnable>? = mutableListOf()

    private var decoderCallback: LTVideoDecoder.DecoderCallback? = object : LTVideoDecoder.DecoderCallback {
        override fun onRendFrame(bitmap: Bitmap, timestamp: Long) {
            bitmapCallback?.invoke(bitmap, timestamp)
        }

        /**
         * 进入高帧率模式回调
         */
        override fun onDecodeStart() {
            isHighFps = true
            // Work is queued only if a listener is set when the event fires. The listener is read
            // again when the runnable runs, so clearing it in release turns the runnable into a
            // no-op.
            highFpsCallback?.let {
                pendingTasks?.add(toMainThreadRunnableBlock {
                    highFpsCallback?.invoke()
                })
            }
        }

        override fun onAudioBuffer(byteBuffer: ByteBuffer?, timestamp: Long) {
            byteBuffer?.also {
                bufferCallback?.invoke(byteBuffer, timestamp)
            }
        }

        // Stores decoder config 1, which a later open reads to switch the new decoder into GPU
        // mode.
        override fun onCpuDecoderSlow(timestamp: Long) {
            // 切换到 GPU 解码模式
            BeautySettings.INSTANCE.saveDecoderConfig(1)
        }

        override fun onPreviewFrame(bitmap: Bitmap?, timestamp: Long) {
            bitmap?.let { bitmapCallback?.invoke(it, timestamp) }
            previewDoneCallback?.let {
                pendingTasks?.add(toMainThreadRunnable {
                    previewDoneCallback?.invoke()
                })
            }
        }

        override fun onDecodeStop(code: Int) {
            pendingTasks?.add(toMainThreadRunnable {
                // Code 0 means a normal finish and negative codes are errors; positive codes
                // trigger nothing.
                if (code == 0){
                    finishCallback?.invoke()
                } else if (code < 0) {
                    errorCallback?.invoke(code)
                    LogUtils.Logger.d("code: $code  msg:解码视频失败")
                }
            })
        }
    }

    fun open(path: String?) {
        currentPath = path
        // A null path becomes File("") through orEmpty; failures are reported through
        // errorCallback by the check.
        if (!VideoEditorManager.checkFileExists(File(currentPath.orEmpty()), errorCallback)) {
            return
        }
        if (openedPath == currentPath) {
            return
        }
        isHighFps = false
        // The previous decoder is stopped before its reference is replaced.
        decoder?.stopDecoder()
        decoder = LTVideoDecoder(currentPath, decoderCallback)
        // 1 为 GPU 解码模式
        if (BeautySettings.INSTANCE.decoderConfig == 1) {
            decoder?.openGpuDecodeMode()
        }
        // Invoked synchronously right after the decoder is constructed, before start is called.
        openedCallback?.invoke()
    }

    fun start() = decoder?.startDecoder()

    fun hangup() = decoder?.hangupDecoder()

    /**
     * The decoder is stopped first so it raises no further callbacks, then the listeners and
     * queued runnables are dropped.
     */
    fun release() {
        decoder?.stopDecoder()
        decoder = null
        openedCallback = null
        errorCallback = null
        bitmapCallback = null
        previewDoneCallback = null
        finishCallback = null
        bufferCallback = null
        decoderCallback = null
        DelayedRunner.cancelAll(pendingTasks)
        pendingTasks?.clear()
        pendingTasks = null
    }

    fun pause() = decoder?.pauseDecoder()

    fun preview() = decoder?.requestPreview()

    fun seek(ms: Long) {
        // Negative positions are ignored without any report.
        if (ms < 0) return
        decoder?.seekDecoder(ms)
    }

    fun setOutputSize(width: Int, height: Int) {
        // Negative sizes are ignored; zero is passed through.
        if (width < 0 || height < 0) return
        decoder?.setScaleOutputSize(width, height)
    }

}
