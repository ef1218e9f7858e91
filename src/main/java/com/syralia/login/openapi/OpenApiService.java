/*
 * Retrofit endpoint that posts a JSON body and gets the authorization URL back as the result's
 * data.
 */
package com.syralia.login.openapi;

import com.syralia.base.bean.QueryResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OpenApiService {

    @POST("/v1/openapi/authurl")
    Observable<QueryResult<String>> getAuthUrl(@Body RequestBody body);

}
