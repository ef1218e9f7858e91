package com.syralia.remote.api;

import com.syralia.base.bean.QueryResult;

import io.reactivex.Observable;

import retrofit2.y.f_2;

public interface ChatServerApi {

    @f_2("/v1/websocket/server")
    Observable<QueryResult<String>> fetchWebSocketServer();
}
