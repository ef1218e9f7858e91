/*
 * Builds one OpenApiService through ApiClient when the class loads, and getService returns that
 * shared instance to every caller.
 */
package com.syralia.login.openapi;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class OpenApiServiceProvider {

    private OpenApiServiceProvider() {
    }

    private final static OpenApiService service = ApiClient.INSTANCE.create(OpenApiService.class);

    @NotNull
    @JvmStatic
    public static OpenApiService getService() {
        return service;
    }
}
