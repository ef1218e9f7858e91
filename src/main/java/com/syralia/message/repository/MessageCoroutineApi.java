/*
 * Declares suspend-style versions of three emoji endpoints from MessageApi, with the same paths.
 * Each method takes a trailing Continuation that receives the result.
 */
package com.syralia.message.repository;

import com.syralia.base.bean.QueryResult;
import com.syralia.message.bean.request.FetchEmojiPackage;
import com.syralia.message.bean.response.EmojiPackage;

import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MessageCoroutineApi {

    /**
     * The nullable Object return follows the suspend calling convention: it holds either the
     * result or a marker showing the call has suspended.
     */
    @POST("/v1/emot/gif/category/list")
    @Nullable
    Object listEmojiPackagesPage(@Body @NotNull FetchEmojiPackage request, @NotNull Continuation<? super QueryResult<EmojiPackage.EmojiList>> completion);

    @GET("/v1/emot/gif/category/detail/{categoryId}")
    @Nullable
    Object fetchEmojiPackageDetail(@Path("categoryId") long categoryId, @NotNull Continuation<? super QueryResult<List<EmojiPackage.Resource>>> completion);

    /**
     * Here the Continuation is typed Object, so the result reaches the caller untyped, not as a
     * QueryResult.
     */
    @POST("/v1/emot/gif/statis")
    @Nullable
    Object reportEmojiStatisticsAsync(@Body @Nullable RequestBody fetchStatistics, @NotNull Continuation<Object> completion);


}
