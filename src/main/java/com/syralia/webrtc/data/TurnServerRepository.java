package com.syralia.webrtc.data;

import com.syralia.base.bean.QueryResult;
import com.syralia.network.api.ApiClient;
import com.syralia.webrtc.bean.TurnServerInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * Fetches the STUN/TURN servers and the TURN credentials for a call from the app's backend.
 */
public final class TurnServerRepository {
    private static volatile TurnServerRepository instance;

    private TurnServerRepository() {
    }

    public static TurnServerRepository getInstance() {
        if (instance == null) {
            synchronized (TurnServerRepository.class) {
                if (instance == null) {
                    instance = new TurnServerRepository();
                }
            }
        }
        return instance;
    }

    public Observable<QueryResult<TurnServerInfo>> fetchTurnServers() {
        // Made from the API client as it is now, so a changed server address is followed.
        return ApiClient.INSTANCE.create(TurnServerApi.class).fetchTurnServers().subscribeOn(Schedulers.io());
    }

    interface TurnServerApi {
        @GET("/v1/webrtc/turn")
        Observable<QueryResult<TurnServerInfo>> fetchTurnServers();
    }
}
