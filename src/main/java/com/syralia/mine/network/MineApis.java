/*
 * Builds one Retrofit proxy each for ApiService and RegionApi during class initialization and
 * hands them out; ApiService is reached statically, RegionApi through the INSTANCE singleton.
 */
package com.syralia.mine.network;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class MineApis {
    public static final MineApis INSTANCE = new MineApis();

    private static final ApiService apiService = ApiClient.INSTANCE.create(ApiService.class);
    private static final RegionApi regionApi = ApiClient.INSTANCE.create(RegionApi.class);

    private MineApis() {

    }

    @JvmStatic
    @NotNull
    public static final ApiService getApiService() {
        return apiService;
    }

    @NotNull
    public final RegionApi getRegionApi() {
        return regionApi;
    }
}
