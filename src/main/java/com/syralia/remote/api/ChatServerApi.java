/*
 * Declares the single GET call that fetches the chat WebSocket server address.
 */
package com.syralia.remote.api;

import com.syralia.base.bean.QueryResult;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface ChatServerApi {

    @GET("/v1/websocket/server")
    Observable<QueryResult<String>> fetchWebSocketServer();
}
