/*
 * Suspend-style twin of ApiService.getCountryRegion: Retrofit sees the trailing Continuation, runs
 * the call as a Kotlin coroutine, and delivers QueryResult<Region> through it instead of an
 * Observable.
 */
package com.syralia.mine.network;

import com.syralia.base.bean.QueryResult;
import com.syralia.mine.bean.Region;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RegionApi {

    /**
     * 获取地区信息
     */
    @POST("/v1/world/country/region")
    @Nullable
    Object getCountryRegion(@Body @Nullable RequestBody body, @NotNull Continuation<? super QueryResult<Region>> continuation);
}
