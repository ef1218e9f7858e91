/*
 * Retrofit declarations for the call show backend; both calls return an RxJava Observable that
 * wraps the reply in QueryResult.
 */
package com.syralia.callshow.api;

import com.syralia.base.bean.QueryResult;
import com.syralia.callshow.bean.response.CallShowResponse;
import com.syralia.callshow.bean.response.DefaultCallshowResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CallShowApi {
    /**
     * 获取默认铃声
     */
    @POST("/v1/audio/show/default")
    Observable<QueryResult<DefaultCallshowResponse>> fetchDefaultShows(@Body RequestBody keys);

    /**
     * 获取call show 列表
     * @param offset 分页offset
     * @param limit 每一分页数量
     */
    @GET("/v1/audio/show/list/{offset}/{limit}")
    Observable<QueryResult<CallShowResponse>> fetchCallShows(@Path("offset") String offset, @Path("limit") String limit);

}
