/*
 * Wraps two calls on the community service for strangers: clearMeetyou, and recommendStrangers
 * with a JSON body built by the caller.
 */
package com.syralia.community.api;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.community.api2.CommunityApiHolder;
import com.syralia.community.bean.response.ResponseListStrangers;
import com.syralia.comp.base.g.a.a.MvpContract.BaseModel;

import io.reactivex.Observable;

/**
 * @decs: StrangerApi
 */
public class StrangerApi extends BaseModel {
    public Observable<QueryResult<String>> fetchStrangerCount() {
        // Calls clearMeetyou, which takes no arguments.
        return CommunityApiHolder.getApi().clearMeetyou();
    }

    public Observable<QueryResult<ResponseListStrangers>> fetchStrangers(String stateJson) {
        // The caller's string goes out unchanged as the JSON body, so it must already be valid
        // JSON.
        return CommunityApiHolder.getApi().recommendStrangers(RequestBodyFactory.jsonBody(stateJson));
    }
}
