/*
 * Holds one MallApi created by ApiClient when the class is first initialised; getService returns
 * that same instance on every call.
 */
package com.syralia.mall.network;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class MallApiHolder {
    private MallApiHolder() {
    }

    public static final MallApiHolder INSTANCE = new MallApiHolder();
    private static final MallApi service;

    @JvmStatic
    @NotNull
    public static final MallApi getService() {
        return service;
    }

    static {
        service = ApiClient.INSTANCE.create(MallApi.class);
    }
}
