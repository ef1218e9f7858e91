/*
 * Loads recommended official accounts and searches them page by page. The search sends the stored
 * searchOffset and replaces it with the offset from each non-empty response, so repeated calls
 * move forward through the results. searchResult receives null when the response is empty or the
 * request fails. Both requests run on io and deliver on the main thread.
 */
package com.syralia.contact.mvp.model;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.syralia.base.bean.ServiceOfficial;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecommendOfficialViewModel extends ViewModel {

    private static final String TAG = "queryRecommendOfficial";

    public MutableLiveData<List<ServiceOfficial>> recommendList = new MutableLiveData<>();

    /**
     * Public and never reset here, so it must be set back to 0 before searching a new keyword, or
     * that search starts from the old offset.
     */
    public long searchOffset = 0;
    public MutableLiveData<List<ServiceOfficial>> searchResult = new MutableLiveData<>();

    @SuppressLint("CheckResult")
    public void loadRecommendOfficials() {
        ContactApiHolder.getContactApi()
                .getRecommendOfficials()
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    if (!optional.isEmpty()) {
                        recommendList.postValue(optional.get().getList());
                    }
                }, error -> LogUtils.logInfo(error.getMessage()));
    }

    @SuppressLint("CheckResult")
    public void searchOfficials(String keyword) {
        JsonObject object = new JsonObject();
        object.addProperty("keyword", keyword);
        object.addProperty("offset", searchOffset);
        // Asks for 20 results per page.
        object.addProperty("size", 20);
        ContactApiHolder.getContactApi()
                .searchOfficial(RequestBodyFactory.jsonBody(object.toString()))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    if (!optional.isEmpty()) {
                        searchOffset = optional.get().getOffset();
                        searchResult.postValue(optional.get().getList());
                    } else {
                        // Null, not an empty list, is posted here and in the error callback.
                        searchResult.postValue(null);
                    }
                }, error -> {
                    LogUtils.logInfo(error.getMessage());
                    searchResult.postValue(null);
                });
    }
}
