/*
 * Thin model in which each public method returns one MineApis service call; getAccount is the one
 * local read. Secret-related calls pass through ResultTransformers.transformResultSilent and yield
 * an Optional. The other calls return the raw QueryResult observable or a Retrofit Call. The
 * endpoint each method reaches is the service method it calls, which often differs from the
 * method's own name. Nothing is subscribed here, so threading is the caller's choice.
 */
package com.syralia.mine.mvp.model;

import com.syralia.base.bean.Personal;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.response.ResponseOpenSecret;
import com.syralia.base.bean.response.ResponseVerifySecret;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.mine.network.MineApis;
import com.syralia.network.bean.Optional;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MineModel extends MvpContract.BaseModel {

    /**
     * Calls the updateStrangerLimit endpoint with no arguments; the silent transformer unwraps the
     * result into an Optional string.
     */
    public Observable<Optional<String>> getSecretKey() {
        return MineApis.getApiService().updateStrangerLimit()
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * The argument becomes the JSON body for closeSecret. SecretViewModel passes a serialized
     * object such as {"password_hash": ...} to the same endpoint.
     */
    public Observable<Optional<String>> checkPasswordHash(String passwordHash) {
        return MineApis.getApiService().closeSecret(RequestBodyFactory.jsonBody(passwordHash))
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Calls deleteStrangerLimit with no arguments and unwraps the result silently.
     */
    public Observable<Optional<String>> fetchSecretHint() {
        return MineApis.getApiService().deleteStrangerLimit()
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * The type goes unchanged to uploadProfileUrl, and the QueryResult is not unwrapped, so the
     * caller checks it.
     */
    public Observable<QueryResult<PreUploadUrl>> getPreUploadUrl(String type) {
        return MineApis.getApiService().uploadProfileUrl(type);
    }

    /**
     * Calls getQrCodeData.
     */
    public Observable<QueryResult<String>> getSignature() {
        return MineApis.getApiService().getQrCodeData();
    }

    public Observable<Optional<Personal>> getPersonal(String userId) {
        return MineApis.getApiService().searchPersonal(userId)
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Calls getUserByQrCode with the user id and returns the raw QueryResult.
     */
    public Observable<QueryResult<String>> getRemark(String userId) {
        return MineApis.getApiService().getUserByQrCode(userId);
    }

    /**
     * Local database read, not a network call; SecretViewModel checks the same DAO result for
     * null.
     */
    public Account getAccount() {
        return DatabaseManager.getAccountDao().getAccount();
    }

    public Observable<Optional<ResponseOpenSecret>> openSecret(String password) {
        return MineApis.getApiService().openSecret(RequestBodyFactory.jsonBody(password))
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Calls createQrCodeData.
     */
    public Observable<QueryResult<String>> getLoginToken() {
        return MineApis.getApiService().createQrCodeData();
    }

    public Observable<Optional<ResponseOpenSecret>> updateSecret(String password) {
        return MineApis.getApiService().resetSecretPassword(RequestBodyFactory.jsonBody(password))
                .compose(ResultTransformers.transformResultSilent());
    }

    /**
     * Sends the keyword as a JSON body to uploadVoiceAudio.
     */
    public Observable<QueryResult> searchUsers(String keyword) {
        return MineApis.getApiService().uploadVoiceAudio(RequestBodyFactory.jsonBody(keyword));
    }

    /**
     * Calls deleteVoiceSetting; getInviteList below calls updateVoiceSetting.
     */
    public Observable<QueryResult> getInfoList() {
        return MineApis.getApiService().deleteVoiceSetting();
    }

    public Observable<QueryResult> getInviteList() {
        return MineApis.getApiService().updateVoiceSetting();
    }

    /**
     * Returns an unexecuted Retrofit Call that sends the file as a JPEG body to the given URL; the
     * caller must execute or enqueue it.
     */
    public Call<ResponseBody> uploadFile(String url, File file) {
        return MineApis.getApiService().uploadFile(url, RequestBodyFactory.jpegBody(file));
    }

    /**
     * type goes to checkPassword as a separate argument and the password becomes the JSON body.
     */
    public Observable<Optional<ResponseVerifySecret>> verifySecret(int type, String password){
        return MineApis.getApiService().checkPassword(type, RequestBodyFactory.jsonBody(password))
                .compose(ResultTransformers.transformResultSilent());
    }
}
