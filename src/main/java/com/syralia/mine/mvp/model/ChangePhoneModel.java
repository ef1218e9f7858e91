/*
 * Wraps four MineApis endpoints. Each method turns one string into a JSON request body and returns
 * the service's Observable without subscribing, so the caller chooses the threads and subscribes.
 */
package com.syralia.mine.mvp.model;

import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.response.ResponseOpcode;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.network.MineApis;

import io.reactivex.Observable;

public class ChangePhoneModel extends MvpContract.BaseModel {
    public Observable<QueryCode> queryByPhone(String value) {
        // Posts the value to sendVerifyCode. The next two methods post to bindPhoneNumber and
        // changePassword in the same way.
        return MineApis.getApiService().sendVerifyCode(RequestBodyFactory.jsonBody(value));
    }

    public Observable<QueryCode> queryByEmail(String value) {
        return MineApis.getApiService().bindPhoneNumber(RequestBodyFactory.jsonBody(value));
    }

    public Observable<QueryCode> queryByName(String nickName) {
        return MineApis.getApiService().changePassword(RequestBodyFactory.jsonBody(nickName));

    }

    /**
     * This is the only call that yields a QueryResult wrapping a ResponseOpcode instead of a
     * QueryCode.
     */
    public Observable<QueryResult<ResponseOpcode>> queryOpcode(String value) {
        return MineApis.getApiService().verifyPhoneNumber(RequestBodyFactory.jsonBody(value));
    }
}
