/*
 * Holds shared Retrofit proxies for MessageApi and MessageCoroutineApi, created once through
 * ApiClient when the class initializes and returned by static getters.
 */
package com.syralia.message.repository;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class MessageApiHolder {

    public static final MessageApiHolder INSTANCE = new MessageApiHolder();

    /**
     * Both proxies are built during static initialization, so a failure in ApiClient.create stops
     * the class from loading.
     */
    private static final MessageApi api = ApiClient.INSTANCE.create(MessageApi.class);

    private static final MessageCoroutineApi coroutineApi = ApiClient.INSTANCE.create(MessageCoroutineApi.class);

    private MessageApiHolder() {

    }

    @JvmStatic
    @NotNull
    public final static MessageApi getApi() {
        return api;
    }

    @JvmStatic
    @NotNull
    public final static MessageCoroutineApi getCoroutineApi() {
        return coroutineApi;
    }
}
