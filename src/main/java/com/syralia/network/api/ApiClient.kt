/*
 * Keeps one shared OkHttp client and one Retrofit instance, both built by init, and hands out
 * service proxies from them. Call init before create or before reading either field: both are
 * lateinit and throw until assigned. Calling init again replaces both, and proxies made earlier
 * keep the old Retrofit.
 */
package com.syralia.network.api

import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    /**
     * The call timeout covers the whole call, so connect, write and read together must finish
     * within these 20 seconds, even though each also has its own 20-second limit.
     */
    private const val callTimeout = 20L
    private const val connectTimeout = 20L
    private const val readTimeout = 20L
    private const val writeTimeout = 20L
    private const val maxIdleConnections = 20
    private const val keepAliveDuration = 20L

    lateinit var retrofit: Retrofit
    lateinit var okHttpClient: OkHttpClient

    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }

    fun init(baseUrl: String, useSsl: Boolean = false, vararg interceptors: Interceptor) {
        okHttpClient = OkHttpClient().newBuilder()
            .connectionPool(ConnectionPool(
                maxIdleConnections, keepAliveDuration, TimeUnit.MINUTES))
            .callTimeout(callTimeout, TimeUnit.SECONDS)
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .apply {
                interceptors.forEach { interceptor ->
                    addInterceptor(interceptor)
                }
                // When useSsl is false, the platform's default TLS settings apply.
                if (useSsl) {
                    sslSocketFactory(
                        SSLSocketClient.getSSLSocketFactory(),
                        SSLSocketClient.getX509TrustManager()
                    ).hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                }
            }.build()

        // Retrofit expects a baseUrl that ends in "/" when it has path segments. The RxJava2
        // adapter lets service methods return Rx types, and Gson converts the bodies.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
