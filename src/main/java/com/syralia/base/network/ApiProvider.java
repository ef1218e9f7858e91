/*
 * Exposes one ApiService proxy, created from ApiClient when the class is initialised and shared by
 * every caller of getApiService.
 */
package com.syralia.base.network;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ApiProvider {

    private ApiProvider() {
    }

    public static final ApiProvider instance = new ApiProvider();

    private static final ApiService apiService = ApiClient.INSTANCE.create(ApiService.class);

    @JvmStatic
    @NotNull
    public static final ApiService getApiService() {
        return apiService;
    }
}
