package com.syralia.media.core

object MediaConfig {

    var captureFps: Int = 50

    var videoWidth: Int = 1280

    var videoHeight: Int = 720

    var previewWidth: Int = 1280

    var previewHeight: Int = 720

    var videoBitrate: Int = 2000000

    var encodeFps: Int = 25

    /**
     * Upload and connect timeouts are in milliseconds: 60 000 is 60 s, 30 000 is 30 s.
     */
    var uploadTimeout: Int = 60 * 1000

    @get:JvmName("connectTimeout")
    var connectTimeout: Int = 30 * 1000

    var pollIntervalMillis: Long = 1000

    @get:JvmName("storageDir")
    var storageDir: String = ""

    @get:JvmName("cacheDir")
    var cacheDir: String = ""

    var retryCount: Int = 10

    @get:JvmName("retryDelayMillis")
    var retryDelayMillis: Int = 2000

    var fallbackCount: Int? = null

    @get:JvmName("globalListener")
    var globalListener: ImageLoader? = null

    @get:JvmName("interceptor")
    var interceptor: VideoCompressor? = null

    var logger: FinishCallback? = null

    @get:JvmName("callback")
    var callback: MessageListener? = null

    /** Callers reach the settings through MediaConfig.instance as well as directly. */
    val instance: MediaConfig get() = this

    fun getCallback(): MessageListener? = callback

    fun messageListener(): MessageListener? = callback

    fun messageHandler(): MessageListener? = callback

    fun getGlobalListener(): ImageLoader? = globalListener

    fun imageLoader(): ImageLoader? = globalListener

    fun getInterceptor(): VideoCompressor? = interceptor

    fun getStorageDir(): String = storageDir

    fun getCacheDir(): String = cacheDir

    /** The author id and name of local media are the values MediaEditorAgency stores. */
    fun deviceId(): String = storageDir

    fun deviceName(): String = cacheDir

    fun getRetryDelayMillis(): Int = retryDelayMillis

    /** Shortest music that may be chosen, as MediaRecommendFrag checks it. */
    fun minDuration(): Int = retryDelayMillis

    fun getConnectTimeout(): Int = connectTimeout

    /** Longest clip for shooting in step: the message shows connectTimeout in seconds. */
    fun maxDuration(): Int = connectTimeout

    /** Longest camera recording, the same cap the video editor checks. */
    fun maxZoomLimit(): Int = uploadTimeout
}
