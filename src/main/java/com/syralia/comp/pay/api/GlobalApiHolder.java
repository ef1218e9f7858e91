/*
 * Keeps one shared MediaCallback proxy, built by ApiClient once when this class is initialized,
 * and returns that same instance to every getApi caller.
 */
package com.syralia.comp.pay.api;

import com.syralia.network.api.ApiClient;
import media.callback.MediaCallback;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class GlobalApiHolder {
    public static final GlobalApiHolder INSTANCE = new GlobalApiHolder();

    private static final MediaCallback api = ApiClient.INSTANCE.create(MediaCallback.class);

    private GlobalApiHolder() {
    }

    @JvmStatic
    @NotNull
    public static MediaCallback getApi() {
        return api;
    }

}
