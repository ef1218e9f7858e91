/*
 * Model for the secret-mode endpoints. Each method returns one service call passed through the
 * silent result transformer, so the caller receives an Optional. String arguments become JSON
 * bodies through RequestBodyFactory.jsonBody, except in findSecrets. verifyPasswordHash,
 * openSecret, updateSecret and verifySecret reach the same endpoints with the same arguments as
 * their MineModel counterparts.
 */
package com.syralia.mine.mvp.model;

import com.syralia.base.bean.response.ResponseFindSecretList;
import com.syralia.base.bean.response.ResponseOpenSecret;
import com.syralia.base.bean.response.ResponseVerifySecret;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.network.MineApis;
import com.syralia.network.bean.Optional;

import io.reactivex.Observable;

public class SecretModel extends MvpContract.BaseModel {

    /**
     * Calls configSecret; updateSecret below is the method that calls resetSecretPassword.
     */
    public Observable<Optional<String>> resetSecret(String password) {
        return MineApis.getApiService().configSecret(RequestBodyFactory.jsonBody(password))
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<String>> verifyPasswordHash(String passwordHash) {
        return MineApis.getApiService().closeSecret(RequestBodyFactory.jsonBody(passwordHash))
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Calls getFindSecretList with no arguments.
     */
    public Observable<Optional<ResponseFindSecretList>> fetchSecretList() {
        return MineApis.getApiService().getFindSecretList()
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<ResponseOpenSecret>> openSecret(String password) {
        return MineApis.getApiService().openSecret(RequestBodyFactory.jsonBody(password))
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<ResponseOpenSecret>> updateSecret(String password) {
        return MineApis.getApiService().resetSecretPassword(RequestBodyFactory.jsonBody(password))
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * The hash goes to retrievePassword as a plain argument, not wrapped in a JSON body like the
     * other methods here.
     */
    public Observable<Optional<ResponseFindSecretList>> findSecrets(String passwordHash) {
        return MineApis.getApiService().retrievePassword(passwordHash)
                .compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<ResponseVerifySecret>> verifySecret(int type, String password) {
        return MineApis.getApiService().checkPassword(type, RequestBodyFactory.jsonBody(password))
                .compose(ResultTransformers.transformResultSilent());
    }
}
