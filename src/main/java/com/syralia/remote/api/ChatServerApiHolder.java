/*
 * Builds one ChatServerApi through ApiClient when the class loads and returns that same object
 * from a static getter that Kotlin and Java can both call.
 */
package com.syralia.remote.api;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ChatServerApiHolder {

    private static final ChatServerApi api = ApiClient.INSTANCE.create(ChatServerApi.class);

    public static final ChatServerApiHolder INSTANCE = new ChatServerApiHolder();
    private ChatServerApiHolder() {
    }

    @JvmStatic
    @NotNull
    public static final ChatServerApi getApi() {
        return api;
    }

}
