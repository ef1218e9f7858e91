package com.syralia.web.util;

import android.webkit.JavascriptInterface;

import com.syralia.base.bean.QueryResult;
import com.syralia.web.api.WebApiProvider;

/**
 * Lets an official account's page add itself to, or remove itself from, the user's favourites.
 * Runs on the bridge's own thread and answers whether the server took the change.
 */
public class OfficialJSBridge {

    @JavascriptInterface
    public boolean addFavor(long officialId) {
        QueryResult<String> result = WebApiProvider.getApi().addFavor(officialId).blockingFirst();
        return result.isSuccess();
    }

    @JavascriptInterface
    public boolean removeFavor(long officialId) {
        QueryResult<String> result = WebApiProvider.getApi().removeFavor(officialId).blockingFirst();
        return result.isSuccess();
    }
}
