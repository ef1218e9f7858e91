/*
 * A FrameLayout that hosts one SVGAImageView. It loads SVGA animations from a URL, an asset or a
 * file through the shared SVGAParser and starts playback once parsing completes. When onFrame is
 * set, each animation step is throttled to at most one per 33 ms and rendered into a bitmap. A
 * cached PNG for that size, source and frame is reused, and otherwise the view is drawn and the
 * result saved. The released flag stops startPlayback from resuming after release until a new
 * parse completes. installHttpCache sets up the platform HTTP response cache.
 */
package com.syralia.media.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.http.HttpResponseCache
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.syralia.ext.isNetUrl
import com.syralia.ext.savePng
import com.syralia.media.core.AppContextHolder
import com.syralia.media.core.manager.FileManager
import com.syralia.utils.LogUtils
import com.syralia.utils.ResourceUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.io.FileInputStream
import java.net.URL

class SVGView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by each loader before parsing and used as part of the frame cache key.
     */
    private var source = ""
    private var animView: SVGAImageView? = null

    private var videoEntity: SVGAVideoEntity? = null

    /**
     * Set by setSize and part of the frame cache key, so frames rendered at different sizes are
     * cached separately.
     */
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    private var released = false
    /**
     * The canvas's drawing target. It stays null until setSize is called with isCreateSvgBitmap =
     * true.
     */
    private var frameBitmap: Bitmap? = null
    /**
     * Clearing the listener also releases the animation view.
     */
    var onFrame: ((frameIndex: Int, bitmap: Bitmap?) -> Unit)? = null
        set(value) {
            field = value
            if (value == null) {
                releaseSafely()
            }
        }

    var onError: ((String) -> Unit)? = null

    /**
     * The child's initial layout size, used until setSize changes it.
     */
    private val frameWidth = 720
    private val frameHeight = 1280
    private val canvas = Canvas()

    init {
        val svgaParser = SVGAParser.shareParser()
        // The parser is given the application context before any decode is started.
        svgaParser.init(AppContextHolder.appContext)

        ensureAnimView()
    }

    /**
     * Does nothing while a view exists; reset nulls animView to force a rebuild. removeAllViews
     * keeps exactly one child.
     */
    private fun ensureAnimView() {
        if (animView != null) {
            return
        }
        animView = SVGAImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        animView?.setCallback(object : SVGACallback {
            var lastFrameTime = 0L
            override fun onPause() {
            }

            override fun onStep(frame: Int, percentage: Double) {
                if (onFrame == null) {
                    return
                }
                LogUtils.Logger.log("------>")
                // lastFrameTime starts at 0, so the first step renders. With steps at 0, 16 and 33
                // ms, only the ones at 0 and 33 render.
                if (System.currentTimeMillis() - lastFrameTime < PER_FRAME_TIME) {
                    return
                }
                lastFrameTime = System.currentTimeMillis()
                renderFrame(frame)
            }

            override fun onRepeat() {
            }

            override fun onFinished() {
            }
        })

        val layoutParams = LayoutParams(frameWidth, frameHeight).apply {
            gravity = Gravity.CENTER
        }
        removeAllViews()
        addView(animView, layoutParams)
    }
    private fun releaseSafely(reset: Boolean = false) {
        release()
    }

    /**
     * The key joins width, height and source with no separator, so 720, 1280 and "a.svga" give
     * "7201280a.svga". If the cached file fails to decode, the frame is drawn again instead.
     */
    private fun renderFrame(frame: Int) {
        val key = "$viewWidth$viewHeight$source"
        val path = FileManager.getSvgFrameFilePath(key, frame)
        var bitmap: Bitmap? = null
        val file = File(path)
        if (file.exists()) {

            bitmap = ResourceUtils.decodeFileWithConfig(path)
            if (null != bitmap) {
                onFrame?.invoke(frame, bitmap)
                return
            }
        }
        canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR)
        animView?.draw(canvas)
        // Listeners receive the same frameBitmap instance on every render, so its pixels are
        // overwritten by the next frame.
        onFrame?.invoke(frame, frameBitmap)
        frameBitmap?.let { savePng(it, path, Bitmap.CompressFormat.PNG) }
    }

    /**
     * Shared by all loaders. Completion clears released, so startPlayback works again.
     */
    private val parserCallback = object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            val entity = videoItem
            videoEntity = entity
            released = false
            animView?.setVideoItem(entity)
            animView?.startAnimation()
        }

        override fun onError() {
            onError?.invoke("解析错误")
        }
    }

    private fun loadFromUrl(source: String?) {
        if (source.isNullOrEmpty()) {
            onError?.invoke("文件不存在")
            return
        }
        // The current animation is released before decoding, so the old one stops while the new
        // one loads.
        releaseSafely()
        this.source = source
        val parser = SVGAParser.shareParser()
        val url = URL(source.toString())
        parser.decodeFromURL(url, parserCallback)
    }

    fun loadAsset(key: String) {
        releaseSafely()
        this.source = ResourceUtils.getAssetUri(key)
        SVGAParser.shareParser().decodeFromAssets(key, parserCallback)
    }

    /**
     * A missing file reports an error without releasing, so the previous animation keeps playing.
     */
    fun loadFile(file: File?) {
        if (file == null || !file.exists()) {
            onError?.invoke("文件不存在")
            return
        }
        releaseSafely()
        this.source = file.absolutePath
        SVGAParser.shareParser().decodeFromInputStream(FileInputStream(file), file.absolutePath, parserCallback, true)
    }

    fun loadSource(source: String?) {
        if (source == null) {
            onError?.invoke("文件不存在")
            return
        }
        // The trimmed copy only chooses the branch. Anything that is not a network URL is treated
        // as a file path.
        val parsedSource = source.trim().toString()
        if (parsedSource.isNetUrl()) {
            loadFromUrl(source)
        } else {
            loadFile(File(source))
        }
    }

    /**
     * The rebuilt child gets the default 720×1280 layout, so setSize must be called again.
     */
    fun reset() {
        releaseSafely(true)
        videoEntity = null
        animView = null
        ensureAnimView()
    }

    fun stopAnimation() = animView?.stopAnimation()

    fun startPlayback() {
        // Once release has run, this method does not restart playback until a new animation loads.
        if (released) return
        startAnimation()
    }

    /**
     * Unlike startPlayback, this ignores the released flag.
     */
    fun startAnimation() {
        animView?.startAnimation()
    }

    /**
     * The size is stored and the bitmap recreated even when the layout is unchanged.
     * Bitmap.createBitmap throws for a width or height of zero or less.
     */
    fun setSize(width: Int, height: Int, isCreateSvgBitmap: Boolean = false) {
        val layoutParams = animView?.layoutParams ?: return
        viewWidth = width
        viewHeight = height
        if (isCreateSvgBitmap) {
            // The canvas is detached before recycling so it never holds a recycled bitmap.
            canvas.setBitmap(null)
            frameBitmap?.recycle()
            frameBitmap = null
            frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            canvas.setBitmap(frameBitmap)
        }
        if (width == layoutParams.width && height == layoutParams.height) {
            return
        }
        layoutParams.width = width
        layoutParams.height = height
        animView?.layoutParams = layoutParams
    }

    fun release() {
        released = true
        animView?.setImageDrawable(null)
        animView?.clear()
    }

    companion object SvgCacheConfig {
        /**
         * Milliseconds between rendered frames, about 30 per second.
         */
        private const val PER_FRAME_TIME = 33

        /**
         * The 128 MB default gives 134,217,728 bytes, stored in cacheDir/svgCache.
         */
        fun installHttpCache(maxSizeMb: Int = 128) {
            val appContext = AppContextHolder.appContext
            HttpResponseCache.install(
                File(appContext.cacheDir, "svgCache"),
                maxSizeMb * (1024 * 1024L)
            )
        }
    }
}
