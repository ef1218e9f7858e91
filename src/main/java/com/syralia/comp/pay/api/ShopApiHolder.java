/*
 * Creates the ShopApi proxy once, at class initialization, through ApiClient, and returns that
 * single shared instance from getApi.
 */
package com.syralia.comp.pay.api;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ShopApiHolder {
    public static final ShopApiHolder INSTANCE = new ShopApiHolder();

    private static final ShopApi api = ApiClient.INSTANCE.create(ShopApi.class);

    private ShopApiHolder() {
    }

    @JvmStatic
    @NotNull
    public static ShopApi getApi() {
        return api;
    }

}
