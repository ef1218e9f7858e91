/*
 * Declares the mall's Retrofit endpoints, each returning an RxJava Observable of a QueryResult: a
 * coin bill paged by a cursor in the path, the task details, and a PUT that marks a task complete.
 */
package com.syralia.mall.network;

import com.syralia.base.bean.QueryResult;
import com.syralia.mall.bean.response.AccountDetailResponse;
import com.syralia.mall.bean.response.GetTaskResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface MallApi {

    /**
     * 获取金币账单
     */
    @GET("/v1/wallet/coin/bill/{offset}")
    Observable<QueryResult<AccountDetailResponse>> getCoinBill(@Path("offset") String cursor);

    @GET("/v1/task/details")
    Observable<QueryResult<GetTaskResponse>> getTaskDetails();

    @PUT("/v1/life/task/complete/{id}")
    Observable<QueryResult<String>> completeTask(@Path("id") long taskId);
}
