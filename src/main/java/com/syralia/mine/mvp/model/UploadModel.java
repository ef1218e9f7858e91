/*
 * Model for a two-step upload: getPreUploadUrl asks uploadProfileUrl for a PreUploadUrl for the
 * given file suffix, and uploadFile sends a file to a URL.
 */
package com.syralia.mine.mvp.model;

import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.network.MineApis;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UploadModel extends MvpContract.BaseModel {

    public Observable<QueryResult<PreUploadUrl>> getPreUploadUrl(String fileSuffix) {
        return MineApis.getApiService().uploadProfileUrl(fileSuffix);
    }

    public Call<ResponseBody> uploadFile(String url, File file) {
        // The file is always wrapped as a JPEG body, and the returned Retrofit Call is not yet
        // executed, so the caller must run it.
        return MineApis.getApiService().uploadFile(url, RequestBodyFactory.jpegBody(file));
    }
}
