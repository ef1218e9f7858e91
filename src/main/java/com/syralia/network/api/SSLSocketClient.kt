package com.syralia.network.api

import java.security.KeyStore
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS settings for [ApiClient]: the platform's trusted certificates and host name check.
 */
object SSLSocketClient {

    @JvmStatic
    fun getX509TrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    @JvmStatic
    fun getSSLSocketFactory(): SSLSocketFactory {
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf(getX509TrustManager()), null)
        return context.socketFactory
    }

    @JvmStatic
    fun getHostnameVerifier(): HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    // The same settings under the names the downloader and the websocket use.

    @JvmStatic
    fun createSslSocketFactory(): SSLSocketFactory = getSSLSocketFactory()

    @JvmStatic
    fun getSocketFactory(): SSLSocketFactory = getSSLSocketFactory()

    @JvmStatic
    fun createTrustManager(): X509TrustManager = getX509TrustManager()

    @JvmStatic
    fun getTrustManager(): X509TrustManager = getX509TrustManager()

    @JvmStatic
    fun createHostnameVerifier(): HostnameVerifier = getHostnameVerifier()
}
