/*
 * Wraps the QR login endpoints. getScanInfo and confirmScan send caller-built JSON bodies, while
 * getQrCode takes no input and calls the API's logoutPc method.
 */
package com.syralia.login.repository;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.login.bean.ResponseScanInfo;
import com.syralia.login.api.LoginApiProvider;

import io.reactivex.Observable;

public class ScanRepository extends MvpContract.BaseModel {

    public Observable<QueryResult<ResponseScanInfo>> getScanInfo(String jsonBody) {
        return LoginApiProvider.getApi()
                .getQrLoginInfo(RequestBodyFactory.jsonBody(jsonBody));
    }

    public Observable<QueryResult<String>> getQrCode() {
        return LoginApiProvider.getApi().logoutPc();
    }

    public Observable<QueryResult<String>> confirmScan(String jsonBody) {
        return LoginApiProvider.getApi()
            .authorizeQrLogin(RequestBodyFactory.jsonBody(jsonBody));
    }
}
