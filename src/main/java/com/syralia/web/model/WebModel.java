/*
 * Model for the web screens: it forwards each request to the shared WebApi and returns the
 * Observable without subscribing. verifyUrl encodes the URL first, and its
 * UnsupportedEncodingException goes to the caller.
 */
package com.syralia.web.model;

import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.web.api.WebApiProvider;
import com.syralia.web.bean.GreetingCardHtmlResponse;
import com.syralia.web.bean.SiteValidation;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.RequestBody;

public class WebModel extends MvpContract.BaseModel<QueryResult> {
    public Observable<QueryResult<SiteValidation>> verifyUrl(String url) throws UnsupportedEncodingException {
        // Percent-encodes the whole URL as UTF-8, so characters such as ':' , '/' and '?' become
        // %-escapes and the full URL fits in the single url query parameter.
        url = URLEncoder.encode(url,"utf-8");
        return WebApiProvider.getApi().verifyUrl(url);
    }

    public Observable<QueryResult<String>> getOperateToken() {
        return WebApiProvider.getApi().getOperateToken();
    }

    public Observable<QueryResult<GreetingCardHtmlResponse>> saveGreetingCard(RequestBody body) {
        return WebApiProvider.getApi().saveGreetingCard(body);
    }
}
