/*
 * Creates the Retrofit WebApi once, through ApiClient, and hands out that single instance.
 */
package com.syralia.web.api;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class WebApiProvider {

    public static final WebApiProvider INSTANCE = new WebApiProvider();

    private WebApiProvider() {
    }

    @NotNull
    @JvmStatic
    public static final WebApi getApi() {
        return api;
    }

    /**
     * Built once when the class is initialized, so every getApi call shares one proxy.
     */
    private static final WebApi api = ApiClient.INSTANCE.create(WebApi.class);
}
