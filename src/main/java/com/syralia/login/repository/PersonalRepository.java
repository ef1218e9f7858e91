/*
 * Calls the profile endpoints: it sends a nickname as a JSON body, fetches an upload URL for a
 * file name, and sends an avatar image to a given URL as a Call that the caller must run.
 */
package com.syralia.login.repository;

import com.google.gson.JsonObject;
import com.syralia.base.bean.Personal;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.QueryCode;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.login.api.LoginApiProvider;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PersonalRepository extends MvpContract.BaseModel<Personal> {

    public Observable<QueryCode> updateNickName(String nickName) {
        // Gson's JsonObject builds the body, so quoting and escaping of the nickname are handled
        // by the library.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nick_name", nickName);
        return LoginApiProvider.getApi().checkNickname(RequestBodyFactory.jsonBody(jsonObject.toString()));
    }

    public Observable<QueryResult<PreUploadUrl>> getUploadUrl(String fileName) {
        return LoginApiProvider.getApi().getProfileUploadUrl(fileName);
    }

    public Call<ResponseBody> uploadAvatar(String uploadUrl, File file) {
        return LoginApiProvider.getApi().uploadToUrl(uploadUrl, RequestBodyFactory.imageBody(file));
    }
}
