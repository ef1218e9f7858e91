/*
 * A thin model over the login API. Most methods wrap a caller-built JSON string as a request body
 * and return the API call unchanged, with no schedulers, so callers choose the threads.
 */
package com.syralia.login.repository;

import com.syralia.base.bean.Login;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.response.ResponseOpcode;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.login.api.LoginApiProvider;
import com.syralia.network.bean.Optional;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class LoginRepository extends MvpContract.BaseModel {

    /**
     * The response goes through ResultTransformers.transformWithAccountCheck(true), so callers
     * receive Optional<Login> rather than the raw QueryResult.
     */
    public Observable<Optional<Login>> loginByPassword(String jsonBody) {
        return LoginApiProvider.getApi()
                .login(RequestBodyFactory.jsonBody(jsonBody))
                .compose(ResultTransformers.transformWithAccountCheck(true));
    }

    public Observable<QueryResult<Login>> loginByPhone(String jsonBody) {
        return LoginApiProvider.getApi()
                .facebookLogin(RequestBodyFactory.jsonBody(jsonBody));
    }

    public Observable<QueryCode> requestSmsCode(String jsonBody) {
        return LoginApiProvider.getApi()
                .resetPassword(RequestBodyFactory.jsonBody(jsonBody));
    }

    /**
     * The code is passed straight to the API as a parameter and is not wrapped in a JSON body.
     */
    public Observable<QueryResult<String>> fetchAccessKey(String code) {
        return LoginApiProvider.getApi()
                .createVcode(code);
    }

    public Observable<QueryResult<String>> bindAccount(String code, String type) {
        return LoginApiProvider.getApi()
            .createVcodeForScene(code, type);
    }

    public Observable<QueryCode> requestRegisterCode(String jsonBody) {
        return LoginApiProvider.getApi()
                .sendVerificationCode(RequestBodyFactory.jsonBody(jsonBody));
    }

    public Observable<QueryCode> requestVerifyCode(String jsonBody) {
        return LoginApiProvider.getApi()
                .updatePassword(RequestBodyFactory.jsonBody(jsonBody));
    }

    public Observable<QueryResult<String>> checkVerifyCode(String jsonBody) {
        return LoginApiProvider.getApi()
                .uploadPushToken(RequestBodyFactory.jsonBody(jsonBody));
    }

    public Observable<QueryResult<PreUploadUrl>> fetchUploadUrl(String fileName) {
        return LoginApiProvider.getApi()
                .getProfileUploadUrl(fileName);
    }

    /**
     * This returns a Retrofit Call rather than an Observable, so the caller must execute or
     * enqueue it. The file is sent as an image body.
     */
    public Call<ResponseBody> uploadFile(String uploadUrl, File file) {
        return LoginApiProvider.getApi()
            .uploadToUrl(uploadUrl, RequestBodyFactory.imageBody(file));
    }

    public Observable<QueryCode> requestPasswordCode(String jsonBody) {
        return LoginApiProvider.getApi()
            .bindPhoneNumber(RequestBodyFactory.jsonBody(jsonBody));
    }

    /**
     * transformResultSilent turns the response into Optional<ResponseOpcode>, the same transformer
     * SplashManager uses.
     */
    public Observable<Optional<ResponseOpcode>> fetchOpcode(String jsonBody) {
        return LoginApiProvider.getApi()
            .verifyRetrievePhone(RequestBodyFactory.jsonBody(jsonBody))
            .compose(ResultTransformers.transformResultSilent());
    }

}
