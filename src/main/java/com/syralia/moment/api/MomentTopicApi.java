/*
 * Declares the topic search endpoint in the Java form of a Kotlin suspend function. The request
 * object is posted as the JSON body, the Continuation receives the QueryResult of
 * AddTopicList.Response, and the method itself returns Object.
 */
package com.syralia.moment.api;

import com.syralia.base.bean.QueryResult;
import com.syralia.moment.bean.AddTopicList;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MomentTopicApi {

    // 搜索话题
    @POST("/v1/community/article/topic/search")
    @Nullable
    Object searchTopicList(@Body @NotNull AddTopicList.Request request,
            @NotNull Continuation<? super QueryResult<AddTopicList.Response>> continuation);
}
