/*
 * Data layer for the call show screen: each method builds its request and returns the Observable
 * from the shared CallShowApi service unsubscribed, so threading and error handling are left to
 * the caller.
 */
package com.syralia.callshow.model;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.callshow.api.CallShowApis;
import com.syralia.callshow.bean.response.CallShowResponse;
import com.syralia.callshow.bean.response.DefaultCallshowResponse;
import com.syralia.comp.base.g.a.a.MvpContract;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class CallShowModel extends MvpContract.BaseModel {

    /**
     * 加载默认铃声
     */
    public Observable<QueryResult<DefaultCallshowResponse>> fetchDefaultShows(String keys) {
        // keys becomes the POST body through RequestBodyFactory.jsonBody.
        RequestBody requestBody = RequestBodyFactory.jsonBody(keys);
        return CallShowApis.getService().fetchDefaultShows(requestBody);
    }

    /**
     * 加载call show列表
     */
    public Observable<QueryResult<CallShowResponse>> fetchCallShows(String offset, String limit) {
        return CallShowApis.getService().fetchCallShows(offset, limit);
    }
}
