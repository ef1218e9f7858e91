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

    var connectTimeout: Int = 30 * 1000

    var pollIntervalMillis: Long = 1000

    var storageDir: String = ""

    var cacheDir: String = ""

    var retryCount: Int = 10

    var retryDelayMillis: Int = 2000

    var fallbackCount: Int? = null

    var globalListener: ImageLoader? = null

    var interceptor: VideoCompressor? = null

    var logger: FinishCallback? = null

    var callback: MessageListener? = null
}
